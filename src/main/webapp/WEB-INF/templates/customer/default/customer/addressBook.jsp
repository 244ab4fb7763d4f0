<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<h2>Address book</h2>
<table id="addressBook"><c:forEach var="a" items="${addressBook}">
<tr><td><c:out value="${a.firstName} ${a.lastName}"/></td><td><c:out value="${a.address1}, ${a.city} ${a.postalCode} ${a.country}"/></td><td><c:if test="${a.isBilling}">billing</c:if><c:if test="${a.isDefault}"> default</c:if></td>
<td><a href="<c:url value='/AddressEditForm.do?customerAddressID=${a.customerAddressID}'/>">Edit</a></td>
<td><form method="post" action="<c:url value='/DeleteAddress.do'/>"><input type="hidden" name="csrfToken" value="${sessionScope.csrfToken}"><input type="hidden" name="customerAddressID" value="${a.customerAddressID}"><input type="submit" value="Delete"></form></td></tr>
</c:forEach></table>
<p><a href="<c:url value='/AddressEditForm.do'/>">Add an address</a> | <a href="<c:url value='/Account.do'/>">Your account</a></p>
