<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<c:set var="rows" value="${empty monthlySales ? salesByProduct : monthlySales}"/>
<table id="sales" border="1"><tr><th>${empty monthlySales ? 'Product' : 'Month'}</th><th>Orders</th><th>Quantity</th><th>Total</th></tr>
<c:forEach var="r" items="${rows}"><tr><td><c:out value="${empty monthlySales ? r.product : r.month}"/></td><td>${r.orders}</td><td>${r.quantity}</td><td class="total">${r.total}</td></tr></c:forEach></table>
