<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<h2>Order <span id="orderNumber"><c:out value="${order.orderNumber}"/></span></h2>
<p>Status <c:out value="${order.status}"/>; total <c:out value="${order.total}"/></p>
<p><c:out value="${order.billingFirstName} ${order.billingLastName}, ${order.billingAddress1}, ${order.billingCity}"/></p>
<p><a href="<c:url value='/AccountHistory.do'/>">Order history</a></p>
