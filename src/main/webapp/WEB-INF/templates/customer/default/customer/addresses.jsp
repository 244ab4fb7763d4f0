<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<h2>Billing and delivery addresses</h2>
<form id="addressesForm" method="post" action="<c:url value='/UpdateAddresses.do'/>"><input type="hidden" name="csrfToken" value="${sessionScope.csrfToken}">
<p>FirstName <input type="text" name="billingFirstName" value="<c:out value='${addressesForm.billingFirstName}'/>"></p>
<p>LastName <input type="text" name="billingLastName" value="<c:out value='${addressesForm.billingLastName}'/>"></p>
<p>Organization <input type="text" name="billingOrganization" value="<c:out value='${addressesForm.billingOrganization}'/>"></p>
<p>Address1 <input type="text" name="billingAddress1" value="<c:out value='${addressesForm.billingAddress1}'/>"></p>
<p>Address2 <input type="text" name="billingAddress2" value="<c:out value='${addressesForm.billingAddress2}'/>"></p>
<p>City <input type="text" name="billingCity" value="<c:out value='${addressesForm.billingCity}'/>"></p>
<p>State <input type="text" name="billingState" value="<c:out value='${addressesForm.billingState}'/>"></p>
<p>Country <input type="text" name="billingCountry" value="<c:out value='${addressesForm.billingCountry}'/>"></p>
<p>PostalCode <input type="text" name="billingPostalCode" value="<c:out value='${addressesForm.billingPostalCode}'/>"></p>
<p>Phone1 <input type="text" name="billingPhone1" value="<c:out value='${addressesForm.billingPhone1}'/>"></p>
<p>Email1 <input type="text" name="billingEmail1" value="<c:out value='${addressesForm.billingEmail1}'/>"></p>
<h3>Delivery</h3>
<p>FirstName <input type="text" name="deliveryFirstName" value="<c:out value='${addressesForm.deliveryFirstName}'/>"></p>
<p>LastName <input type="text" name="deliveryLastName" value="<c:out value='${addressesForm.deliveryLastName}'/>"></p>
<p>Organization <input type="text" name="deliveryOrganization" value="<c:out value='${addressesForm.deliveryOrganization}'/>"></p>
<p>Address1 <input type="text" name="deliveryAddress1" value="<c:out value='${addressesForm.deliveryAddress1}'/>"></p>
<p>Address2 <input type="text" name="deliveryAddress2" value="<c:out value='${addressesForm.deliveryAddress2}'/>"></p>
<p>City <input type="text" name="deliveryCity" value="<c:out value='${addressesForm.deliveryCity}'/>"></p>
<p>State <input type="text" name="deliveryState" value="<c:out value='${addressesForm.deliveryState}'/>"></p>
<p>Country <input type="text" name="deliveryCountry" value="<c:out value='${addressesForm.deliveryCountry}'/>"></p>
<p>PostalCode <input type="text" name="deliveryPostalCode" value="<c:out value='${addressesForm.deliveryPostalCode}'/>"></p>
<p>Phone1 <input type="text" name="deliveryPhone1" value="<c:out value='${addressesForm.deliveryPhone1}'/>"></p>
<p>Email1 <input type="text" name="deliveryEmail1" value="<c:out value='${addressesForm.deliveryEmail1}'/>"></p>
<p><input type="submit" value="Save"></p>
</form>
<p><a href="<c:url value='/LoadAddressBook.do'/>">Address book</a> | <a href="<c:url value='/Account.do'/>">Your account</a></p>
