<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<p>Customer <c:out value="${customer.userName}"/> | <a href="<c:url value='/administrator/CustomerAddressAddForm.do?customerID=${customer.customerID}'/>">Add an address</a></p>
<form method="post" action="<c:url value='/administrator/CustomerAddressEditDelete.do'/>"><input type="hidden" name="customerID" value="${customer.customerID}">
<table id="customerAddresses" border="1"><tr><th><a href="<c:out value='${sortUrl}&sortByString=customerAddressID&sortAscOrDesc=${sortDir}'/>">ID</a></th><th><a href="<c:out value='${sortUrl}&sortByString=address1&sortAscOrDesc=${sortDir}'/>">Address</a></th><th><a href="<c:out value='${sortUrl}&sortByString=city&sortAscOrDesc=${sortDir}'/>">City</a></th><th>Delete</th></tr>
<c:forEach var="a" items="${customerAddresses}"><tr><td><c:out value="${a.customerAddressID}"/><input type="hidden" name="customerAddressID" value="${a.customerAddressID}"></td>
<td><a href="<c:url value='/administrator/CustomerAddressEditForm.do?customerAddressID=${a.customerAddressID}&customerID=${customer.customerID}'/>"><c:out value="${a.address1}"/></a><input type="hidden" name="address1" value="<c:out value='${a.address1}'/>"></td>
<td><c:out value="${a.city}"/></td><td><input type="checkbox" name="deleteID" value="${a.customerAddressID}"></td></tr></c:forEach>
</table><p><input type="submit" value="Delete checked"></p></form>
