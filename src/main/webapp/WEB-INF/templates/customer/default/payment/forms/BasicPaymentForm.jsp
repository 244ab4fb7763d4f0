<p>Name on card <input name="creditCardName"></p>
<p>Card number <input name="decryptedNumber"></p>
<p>Expires month <input name="creditCardExpirationMonth" size="2"> year <input name="creditCardExpirationYear" size="4"></p>
<p>Security code <input name="creditCardSecurityCode" size="4"></p>
<jsp:include page="/WEB-INF/templates/customer/default/captcha.jsp"><jsp:param name="setting" value="useImageVerificationWithCCInfo"/></jsp:include>
