<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<c:set var="o" value="${user.order}"/>
<h2>Thank you for your order</h2>
<p>Order number <span id="orderNumber"><c:out value="${o.orderNumber}"/></span>, total <span id="total"><c:out value="${o.formattedTotal}"/></span>, status <c:out value="${o.status}"/>.</p>
<c:forEach var="od" items="${o.orderDeliveryCollection}" end="0"><c:forEach var="i" items="${od.orderItemCollection}"><p class="item"><c:out value="${i.quantity} x ${i.name} ${i.formattedTotal}"/></p></c:forEach></c:forEach>
