<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %><%@ taglib uri="http://java.sun.com/jsp/jstl/functions" prefix="fn" %>
<form method="get" action="<c:url value='/administrator/Order.do'/>"><input type="text" name="searchString" value="<c:out value='${mainForm.searchString}'/>">
<select name="workWithOrders"><c:forEach var="w" items="${fn:split('All Completed,Incomplete,Received,Shipped', ',')}"><option<c:if test="${mainForm.workWithOrders == w}"> selected</c:if>><c:out value="${w}"/></option></c:forEach></select><input type="submit" value="Search"></form>
<p><a href="<c:url value='/administrator/OrderAddForm.do'/>">Add an order</a> | <a href="<c:url value='/administrator/Order.do?outputMode=print'/>">Print</a> | <a href="<c:url value='/administrator/Order.do?outputMode=excel'/>">Excel</a> | <a href="<c:url value='/administrator/Country.do'/>">Countries</a> | <a href="<c:url value='/administrator/State.do'/>">States</a> | <a href="<c:url value='/administrator/IncompleteOrdersForm.do'/>">Incomplete orders</a></p>
<p>Orders: <span id="itemCount"><c:out value="${itemCount}"/></span></p>
<form method="post" action="<c:url value='/administrator/OrderProcessSelected.do'/>">
<table id="orders" border="1"><tr><th></th><th>Number</th><th>Customer</th><th>Status</th><th>Total</th><th>Completed</th><th>Delete</th></tr>
<c:forEach var="o" items="${orders}"><tr class="order"><td><input type="checkbox" name="selectedID" value="${o.orderID}"></td>
<td><a href="<c:url value='/administrator/OrderEditForm.do?orderID=${o.orderID}'/>"><c:out value="${o.orderNumber}"/></a></td><td><c:out value="${o.userName} ${o.firstName} ${o.lastName}"/></td>
<td><c:out value="${o.status}"/> <input form="ed" name="status" value="<c:out value='${o.status}'/>"></td><td class="total"><c:out value="${o.total}"/></td><td><c:out value="${o.completed}"/></td>
<td><input form="ed" type="checkbox" name="deleteID" value="${o.orderID}"><input form="ed" type="hidden" name="orderID" value="${o.orderID}"><c:if test="${mainForm.workWithOrders != 'Incomplete'}"><input form="ed" type="hidden" name="orderNumber" value="${o.orderNumber}"></c:if></td></tr></c:forEach></table>
<c:if test="${editPermission == 'true' and outputMode != 'print' and outputMode != 'excel'}"><p>With the selected orders:
<select name="withSelectedAction"><option>Change</option><option>Print</option><option>Send Emails</option></select>
status <input name="withSelectedStatus" size="10"> template <select name="withSelectedPrint"><option value="">-</option><c:forEach var="t" items="${templates}"><option value="${t.code}"><c:out value="${t.code}"/></option></c:forEach></select>
e-mail <select name="withSelectedEmail"><option value="">-</option><c:forEach var="t" items="${templates}"><option value="${t.code}"><c:out value="${t.code}"/></option></c:forEach></select>
<input type="submit" value="Go"></p></c:if></form>
<c:if test="${editPermission == 'true'}"><form id="ed" method="post" action="<c:url value='/administrator/OrderEditDelete.do'/>"><input type="submit" value="Save statuses, delete checked"></form></c:if>
