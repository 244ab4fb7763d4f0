<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<c:set var="f" value="${authorizeNetBillingAddressForm}"/>
<form action="<c:url value="/AuthorizeNetAddProfile.do"/>" method="post">
<input type="hidden" name="csrfToken" value="<c:out value="${sessionScope.csrfToken}"/>">
<input type="hidden" name="cimPaymentProfileID" value="<c:out value="${f.cimPaymentProfileID}"/>">
<p>creditCardName <input type="text" name="creditCardName" value="<c:out value="${f.creditCardName}"/>"></p>
<p>creditCardType <input type="text" name="creditCardType" value="<c:out value="${f.creditCardType}"/>"></p>
<p>decryptedNumber <input type="text" name="decryptedNumber" value="<c:out value="${f.decryptedNumber}"/>"></p>
<p>creditCardSecurityCode <input type="text" name="creditCardSecurityCode" value="<c:out value="${f.creditCardSecurityCode}"/>"></p>
<p>creditCardExpirationMonth <input type="text" name="creditCardExpirationMonth" value="<c:out value="${f.creditCardExpirationMonth}"/>"></p>
<p>creditCardExpirationYear <input type="text" name="creditCardExpirationYear" value="<c:out value="${f.creditCardExpirationYear}"/>"></p>
<p>billingFirstName <input type="text" name="billingFirstName" value="<c:out value="${f.billingFirstName}"/>"></p>
<p>billingLastName <input type="text" name="billingLastName" value="<c:out value="${f.billingLastName}"/>"></p>
<p>billingAddress1 <input type="text" name="billingAddress1" value="<c:out value="${f.billingAddress1}"/>"></p>
<p>billingAddress2 <input type="text" name="billingAddress2" value="<c:out value="${f.billingAddress2}"/>"></p>
<p>billingCity <input type="text" name="billingCity" value="<c:out value="${f.billingCity}"/>"></p>
<p>billingState <input type="text" name="billingState" value="<c:out value="${f.billingState}"/>"></p>
<p>billingPostalCode <input type="text" name="billingPostalCode" value="<c:out value="${f.billingPostalCode}"/>"></p>
<p>billingCountry <input type="text" name="billingCountry" value="<c:out value="${f.billingCountry}"/>"></p>
<p>billingPhone1 <input type="text" name="billingPhone1" value="<c:out value="${f.billingPhone1}"/>"></p>
<p>billingEmail1 <input type="text" name="billingEmail1" value="<c:out value="${f.billingEmail1}"/>"></p>
<p><input type="submit" value="Save"></p></form>
