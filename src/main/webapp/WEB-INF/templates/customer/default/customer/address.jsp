<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<c:set var="f" value="${addressBookAddressForm}"/>
<h2><c:choose><c:when test="${empty f.customerAddressID or f.customerAddressID == '0'}">Add an address</c:when><c:otherwise>Edit the address</c:otherwise></c:choose></h2>
<form id="addressForm" method="post" action="<c:url value='${empty f.customerAddressID or f.customerAddressID == "0" ? "/AddAddress.do" : "/EditAddress.do"}'/>"><input type="hidden" name="csrfToken" value="${sessionScope.csrfToken}">
<input type="hidden" name="customerAddressID" value="<c:out value='${f.customerAddressID}'/>">
<p>FirstName <input type="text" name="billingFirstName" value="<c:out value='${addressBookAddressForm.billingFirstName}'/>"></p>
<p>LastName <input type="text" name="billingLastName" value="<c:out value='${addressBookAddressForm.billingLastName}'/>"></p>
<p>Organization <input type="text" name="billingOrganization" value="<c:out value='${addressBookAddressForm.billingOrganization}'/>"></p>
<p>Address1 <input type="text" name="billingAddress1" value="<c:out value='${addressBookAddressForm.billingAddress1}'/>"></p>
<p>Address2 <input type="text" name="billingAddress2" value="<c:out value='${addressBookAddressForm.billingAddress2}'/>"></p>
<p>City <input type="text" name="billingCity" value="<c:out value='${addressBookAddressForm.billingCity}'/>"></p>
<p>State <input type="text" name="billingState" value="<c:out value='${addressBookAddressForm.billingState}'/>"></p>
<p>Country <input type="text" name="billingCountry" value="<c:out value='${addressBookAddressForm.billingCountry}'/>"></p>
<p>PostalCode <input type="text" name="billingPostalCode" value="<c:out value='${addressBookAddressForm.billingPostalCode}'/>"></p>
<p>Phone1 <input type="text" name="billingPhone1" value="<c:out value='${addressBookAddressForm.billingPhone1}'/>"></p>
<p>Email1 <input type="text" name="billingEmail1" value="<c:out value='${addressBookAddressForm.billingEmail1}'/>"></p>
<input type="hidden" name="deliveryUseBilling" value="true">
<p><label><input type="checkbox" name="isBilling" value="true"<c:if test="${f.isBilling}"> checked</c:if>> Billing address</label></p>
<p><input type="submit" value="Save"></p>
</form>
<p><a href="<c:url value='/LoadAddressBook.do'/>">Address book</a></p>
