<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<c:set var="o" value="${user.order}"/>
<h2>Confirm your order</h2>
<c:forEach var="od" items="${o.orderDeliveryCollection}" end="0"><c:forEach var="i" items="${od.orderItemCollection}"><p class="item"><c:out value="${i.quantity} x ${i.name} ${i.formattedTotal}"/></p></c:forEach></c:forEach>
<p>Subtotal <c:out value="${o.formattedSubtotal}"/>, shipping <c:out value="${o.formattedShipping}"/>, tax <c:out value="${o.formattedTax}"/>, total <span id="total"><c:out value="${o.formattedTotal}"/></span></p>
<form method="post" action="CheckoutConfirm.do"><input type="submit" value="Place order"></form>
