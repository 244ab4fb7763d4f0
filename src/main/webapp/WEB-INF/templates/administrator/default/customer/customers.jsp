<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<form method="get" action="<c:url value='/administrator/Customer.do'/>"><input type="text" name="searchString" value="<c:out value='${mainForm.searchString}'/>"><input type="submit" value="Search"></form>
<p><a href="<c:url value='/administrator/CustomerAddForm.do'/>">Add a customer</a> | <a href="<c:url value='/administrator/Customer.do?outputMode=print'/>">Print</a> | <a href="<c:url value='/administrator/Customer.do?outputMode=excel'/>">Excel</a></p>
<p>Customers: <span id="itemCount"><c:out value="${itemCount}"/></span></p>
<form method="post" action="<c:url value='/administrator/CustomerEditDelete.do'/>">
<table id="customers" border="1"><tr><th><a href="<c:out value='${sortUrl}&sortByString=customerID&sortAscOrDesc=${sortDir}'/>">ID</a></th><th><a href="<c:out value='${sortUrl}&sortByString=userName&sortAscOrDesc=${sortDir}'/>">User name</a></th><th><a href="<c:out value='${sortUrl}&sortByString=status&sortAscOrDesc=${sortDir}'/>">Status</a></th><th><a href="<c:out value='${sortUrl}&sortByString=firstName&sortAscOrDesc=${sortDir}'/>">First name</a></th><th><a href="<c:out value='${sortUrl}&sortByString=lastName&sortAscOrDesc=${sortDir}'/>">Last name</a></th><th>Delete</th><th></th></tr>
<c:forEach var="c" items="${customers}"><tr><td><c:out value="${c.customerID}"/><input type="hidden" name="customerID" value="${c.customerID}"></td>
<td><a href="<c:url value='/administrator/CustomerEditForm.do?customerID=${c.customerID}'/>"><c:out value="${c.userName}"/></a><input type="hidden" name="userName" value="<c:out value='${c.userName}'/>"></td>
<td><c:out value="${c.status}"/><input type="hidden" name="status" value="<c:out value='${c.status}'/>"></td>
<td><c:out value="${c.firstName}"/><input type="hidden" name="firstName" value="<c:out value='${c.firstName}'/>"></td>
<td><c:out value="${c.lastName}"/><input type="hidden" name="lastName" value="<c:out value='${c.lastName}'/>"></td>
<td><input type="checkbox" name="deleteID" value="${c.customerID}"></td>
<td><a href="<c:url value='/administrator/CustomerAddress.do?customerID=${c.customerID}'/>">Addresses</a></td></tr></c:forEach>
</table>
<c:if test="${editPermission == 'true' and outputMode != 'print' and outputMode != 'excel'}"><p><input type="submit" value="Delete checked"></p></c:if>
</form>
