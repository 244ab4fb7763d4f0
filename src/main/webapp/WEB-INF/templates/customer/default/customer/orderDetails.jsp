<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<h2>Order <span id="orderNumber"><c:out value="${order.orderNumber}"/></span></h2>
<p>Status <c:out value="${order.status}"/>; total <c:out value="${order.total}"/></p>
<p><c:out value="${order.billingFirstName} ${order.billingLastName}, ${order.billingAddress1}, ${order.billingCity}"/></p>
<table id="orderItems"><c:forEach var="d" items="${order.orderDeliveryCollection}"><tr class="delivery"><td colspan="4">Delivery to <c:out value="${d.firstName} ${d.lastName}, ${d.address1}, ${d.city} ${d.postalCode}; status ${d.status} ${d.trackingNumber}"/></td></tr>
<c:forEach var="i" items="${d.orderItemCollection}"><tr class="item"><td><c:out value="${i.quantity}"/></td><td><c:out value="${i.code}"/></td><td><c:out value="${i.name}"/></td><td><c:out value="${i.total}"/></td></tr></c:forEach></c:forEach></table>
<p id="shipping">Shipping <c:out value="${order.shippingMethod} ${order.shipping}"/></p>
<table id="payments"><c:forEach var="p" items="${order.payments}"><tr class="payment"><td><c:out value="${p.created}"/></td><td><c:out value="${p.creditCardType} ${p.creditCardNumberDisplay}"/></td><td><c:out value="${p.amount}"/></td><td><c:out value="${p.status}"/></td></tr></c:forEach></table>
<p><a href="<c:url value='/AccountHistory.do'/>">Order history</a></p>
