<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<c:set var="f" value="${addressBookAddressForm}"/>
<h2><c:choose><c:when test="${empty f.customerAddressID or f.customerAddressID == '0'}">Add an address</c:when><c:otherwise>Edit the address</c:otherwise></c:choose></h2>
<form id="addressForm" method="post" action="<c:url value='${empty f.customerAddressID or f.customerAddressID == "0" ? "/AddAddress.do" : "/EditAddress.do"}'/>"><input type="hidden" name="csrfToken" value="${sessionScope.csrfToken}">
<input type="hidden" name="customerAddressID" value="<c:out value='${f.customerAddressID}'/>">
<p>FirstName <input type="text" name="deliveryFirstName" value="<c:out value='${addressBookAddressForm.deliveryFirstName}'/>"></p>
<p>LastName <input type="text" name="deliveryLastName" value="<c:out value='${addressBookAddressForm.deliveryLastName}'/>"></p>
<p>Organization <input type="text" name="deliveryOrganization" value="<c:out value='${addressBookAddressForm.deliveryOrganization}'/>"></p>
<p>Address1 <input type="text" name="deliveryAddress1" value="<c:out value='${addressBookAddressForm.deliveryAddress1}'/>"></p>
<p>Address2 <input type="text" name="deliveryAddress2" value="<c:out value='${addressBookAddressForm.deliveryAddress2}'/>"></p>
<p>City <input type="text" name="deliveryCity" value="<c:out value='${addressBookAddressForm.deliveryCity}'/>"></p>
<p>State <input type="text" name="deliveryState" value="<c:out value='${addressBookAddressForm.deliveryState}'/>"></p>
<p>Country <input type="text" name="deliveryCountry" value="<c:out value='${addressBookAddressForm.deliveryCountry}'/>"></p>
<p>PostalCode <input type="text" name="deliveryPostalCode" value="<c:out value='${addressBookAddressForm.deliveryPostalCode}'/>"></p>
<p>Phone1 <input type="text" name="deliveryPhone1" value="<c:out value='${addressBookAddressForm.deliveryPhone1}'/>"></p>
<p>Email1 <input type="text" name="deliveryEmail1" value="<c:out value='${addressBookAddressForm.deliveryEmail1}'/>"></p>
<p><label><input type="checkbox" name="isBilling" value="true"<c:if test="${f.isBilling}"> checked</c:if>> Billing address</label></p>
<p><input type="submit" value="Save"></p>
</form>
<p><a href="<c:url value='/LoadAddressBook.do'/>">Address book</a></p>
