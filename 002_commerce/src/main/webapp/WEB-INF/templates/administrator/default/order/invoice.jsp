<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<html><body><div class="invoice">
<h1>Invoice <span id="orderNumber"><c:out value="${order.orderNumber}"/></span></h1>
<p><c:out value="${order.firstName}"/> <c:out value="${order.lastName}"/> <c:out value="${order.organization}"/><br>
<c:out value="${order.address1}"/> <c:out value="${order.address2}"/><br><c:out value="${order.city}"/> <c:out value="${order.state}"/> <c:out value="${order.postalCode}"/> <c:out value="${order.country}"/></p>
<table><tr><th>Code</th><th>Name</th><th>Quantity</th><th>Price</th><th>Total</th></tr>
<c:forEach var="d" items="${order.orderDeliveryCollection}"><c:forEach var="i" items="${d.orderItemCollection}"><tr><td><c:out value="${i.code}"/></td><td><c:out value="${i.name}"/></td><td><c:out value="${i.quantity}"/></td><td><c:out value="${i.unitPrice}"/></td><td><c:out value="${i.total}"/></td></tr></c:forEach></c:forEach>
</table>
<p>Subtotal <c:out value="${order.subtotal}"/>, shipping <c:out value="${order.shipping}"/>, tax <c:out value="${order.tax}"/>, total <span id="total"><c:out value="${order.total}"/></span></p>
</div></body></html>
