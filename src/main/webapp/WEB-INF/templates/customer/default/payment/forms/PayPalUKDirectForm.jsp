<p>First name <input name="ccFirstName"> last name <input name="ccLastName"></p>
<p>Card number <input name="decryptedNumber"></p>
<p>Expires month <input name="creditCardExpirationMonth" size="2"> year <input name="creditCardExpirationYear" size="4"></p>
<p>Security code <input name="creditCardSecurityCode" size="4"></p>
<p>Issue number <input name="ccIssueNumber" size="3"> or start month <input name="creditCardStartMonth" size="2"> year <input name="creditCardStartYear" size="4"></p>
<jsp:include page="/WEB-INF/templates/customer/default/captcha.jsp"><jsp:param name="setting" value="useImageVerificationWithCCInfo"/></jsp:include>
