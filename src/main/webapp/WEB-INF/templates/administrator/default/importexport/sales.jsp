<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<c:set var="rows" value="${monthlySales == null ? salesByProduct : monthlySales}"/>
<table id="sales" border="1"><tr><th>${monthlySales == null ? 'Product' : 'Month'}</th><th>Orders</th><th>Quantity</th><th>Total</th></tr>
<c:forEach var="r" items="${rows}"><tr><td><c:out value="${monthlySales == null ? r.product : r.month}"/></td><td>${r.orders}</td><td>${r.quantity}</td><td class="total">${r.total}</td></tr></c:forEach></table>
