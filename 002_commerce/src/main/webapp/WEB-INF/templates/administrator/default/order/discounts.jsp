<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<p><a href="<c:url value='/administrator/OrderEditForm.do?orderID=${order.orderID}'/>">Order <c:out value="${order.orderNumber}"/></a></p>
<table id="discounts" border="1"><tr><th>Code</th><th>Coupon</th><th>Total</th></tr><c:forEach var="d" items="${orderDiscounts}"><tr><td><c:out value="${d.code}"/></td><td><c:out value="${d.couponCode}"/></td><td><c:out value="${d.total}"/></td></tr></c:forEach></table>
<form method="post" action="<c:url value='/administrator/OrderDiscountAdd.do'/>"><input type="hidden" name="orderID" value="${order.orderID}">Discount code <input name="code"> <input type="submit" value="Add"></form>
