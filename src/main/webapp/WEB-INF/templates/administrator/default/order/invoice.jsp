<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<!DOCTYPE html><html><head><meta charset="UTF-8"><title>Invoice <c:out value="${order.orderNumber}"/></title></head><body>
<h1>Invoice <span id="orderNumber"><c:out value="${order.orderNumber}"/></span></h1>
<p><c:out value="${order.firstName} ${order.lastName}, ${order.address1}, ${order.city} ${order.state} ${order.postalCode} ${order.country}"/></p>
<table border="1"><c:forEach var="d" items="${order.orderDeliveryCollection}"><c:forEach var="i" items="${d.orderItemCollection}"><tr><td><c:out value="${i.quantity}"/></td><td><c:out value="${i.code}"/></td><td><c:out value="${i.name}"/></td><td><c:out value="${i.total}"/></td></tr></c:forEach></c:forEach></table>
<p>Subtotal <c:out value="${order.subtotal}"/>, shipping <c:out value="${order.shipping}"/>, tax <c:out value="${order.tax}"/>, total <span id="total"><c:out value="${order.total}"/></span></p>
</body></html>
