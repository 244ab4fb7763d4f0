<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<c:set var="f" value="${cIMBillingAddressForm}"/><c:set var="edit" value="${not empty f.cimPaymentProfileID}"/>
<h2>Stored card</h2>
<form method="post" action="<c:url value='${edit ? "/EditCIMProfile.do" : "/AddCIMProfile.do"}'/>"><input type="hidden" name="csrfToken" value="${sessionScope.csrfToken}">
<c:choose><c:when test="${edit}"><input type="hidden" name="cimPaymentProfileID" value="${f.cimPaymentProfileID}"><p><c:out value="${cimPaymentProfile.cardNumber}"/></p></c:when>
<c:otherwise><p>Name on card <input type="text" name="creditCardName" value="${f.creditCardName}"></p>
<p>Card number <input type="text" name="decryptedNumber"></p>
<p>Expires <input type="text" name="creditCardExpirationMonth" size="2" value="${f.creditCardExpirationMonth}"> / <input type="text" name="creditCardExpirationYear" size="4" value="${f.creditCardExpirationYear}"></p>
<p>Security code <input type="text" name="creditCardSecurityCode" size="4"></p></c:otherwise></c:choose>
<c:forEach var="n" items="FirstName,LastName,Organization,Address1,Address2,City,State,PostalCode,Country,Phone1,Email1"><c:set var="k" value="billing${n}"/>
<p>${n} <input type="text" name="${k}" value="<c:out value='${f[k]}'/>"></p></c:forEach>
<jsp:include page="/WEB-INF/templates/customer/default/captcha.jsp"><jsp:param name="setting" value="useImageVerificationWithCCInfo"/></jsp:include>
<p><input type="submit" value="Save"></p>
</form>
