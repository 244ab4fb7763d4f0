<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<c:set var="f" value="${orderAddEditForm}"/><c:set var="adding" value="${empty f.orderID or f.orderID == '0'}"/>
<form id="orderForm" method="post" action="<c:url value='${adding ? "/administrator/OrderAdd.do" : "/administrator/OrderEdit.do"}'/>">
<c:if test="${not adding}"><input type="hidden" name="orderID" value="<c:out value='${f.orderID}'/>"><p>Order ID <c:out value="${f.orderID}"/>; created <c:out value="${f.created}"/>; completed <c:out value="${f.completed}"/></p></c:if>
<p>orderNumber <input type="text" name="orderNumber" value="<c:out value='${f.orderNumber}'/>"></p>
<p>userName <input type="text" name="userName" value="<c:out value='${f.userName}'/>"></p>
<p>status <input type="text" name="status" value="<c:out value='${f.status}'/>"></p>
<p>statusDetails <input type="text" name="statusDetails" value="<c:out value='${f.statusDetails}'/>"></p>
<p>trackingNumber <input type="text" name="trackingNumber" value="<c:out value='${f.trackingNumber}'/>"></p>
<p>shippingMethod <input type="text" name="shippingMethod" value="<c:out value='${f.shippingMethod}'/>"></p>
<p>subtotal <input type="text" name="subtotal" value="<c:out value='${f.subtotal}'/>"></p>
<p>shipping <input type="text" name="shipping" value="<c:out value='${f.shipping}'/>"></p>
<p>tax <input type="text" name="tax" value="<c:out value='${f.tax}'/>"></p>
<p>total <input type="text" name="total" value="<c:out value='${f.total}'/>"></p>
<p>firstName <input type="text" name="firstName" value="<c:out value='${f.firstName}'/>"></p>
<p>lastName <input type="text" name="lastName" value="<c:out value='${f.lastName}'/>"></p>
<p>organization <input type="text" name="organization" value="<c:out value='${f.organization}'/>"></p>
<p>address1 <input type="text" name="address1" value="<c:out value='${f.address1}'/>"></p>
<p>address2 <input type="text" name="address2" value="<c:out value='${f.address2}'/>"></p>
<p>city <input type="text" name="city" value="<c:out value='${f.city}'/>"></p>
<p>state <input type="text" name="state" value="<c:out value='${f.state}'/>"></p>
<p>postalCode <input type="text" name="postalCode" value="<c:out value='${f.postalCode}'/>"></p>
<p>country <input type="text" name="country" value="<c:out value='${f.country}'/>"></p>
<p>phone1 <input type="text" name="phone1" value="<c:out value='${f.phone1}'/>"></p>
<p>email1 <input type="text" name="email1" value="<c:out value='${f.email1}'/>"></p>
<p>notes <input type="text" name="notes" value="<c:out value='${f.notes}'/>"></p>
<p><input type="submit" value="${adding ? 'Add' : 'Save'}"></p></form>
<c:if test="${not adding}"><c:forEach var="d" items="${order.orderDeliveryCollection}"><c:forEach var="i" items="${d.orderItemCollection}"><form class="item" method="post" action="<c:url value='/administrator/RemoveItemProcess.do'/>"><c:out value="${i.quantity} x ${i.code} ${i.name} ${i.total}"/><input type="hidden" name="orderID" value="${f.orderID}"><input type="hidden" name="orderItemID" value="${i.orderItemID}"> <input type="submit" value="Remove"></form></c:forEach></c:forEach>
<p><a href="<c:url value='/administrator/OrderDelivery.do?orderID=${f.orderID}'/>">Deliveries</a> | <a href="<c:url value='/administrator/OrderItem.do?orderID=${f.orderID}'/>">Items</a> | <a href="<c:url value='/administrator/OrderDiscount.do?orderID=${f.orderID}'/>">Discounts</a> | <a href="<c:url value='/administrator/Payment.do?orderID=${f.orderID}'/>">Payments</a> | <a href="<c:url value='/administrator/Invoice.do?orderNumber=${f.orderNumber}'/>">Invoice</a></p></c:if>
<c:if test="${not adding}"><c:url var="u" value="/administrator/"/><form method="post" action="${u}AddItemProcess.do"><input type="hidden" name="orderID" value="${f.orderID}">Add item: code <input name="orderProductCodes"> quantity <input name="orderProductQuantities" value="1" size="3"> <input type="submit" value="Add item"></form>
<form method="post" action="${u}AddCouponProcess.do"><input type="hidden" name="orderID" value="${f.orderID}">Coupon <input name="couponCode"> <input type="submit" value="Apply coupon"></form>
<c:forEach var="od" items="${order.orderDiscounts}"><c:if test="${not empty od.couponCode}"><form method="post" action="${u}RemoveCouponProcess.do"><input type="hidden" name="orderID" value="${f.orderID}"><input type="hidden" name="couponCode" value="<c:out value='${od.couponCode}'/>"><c:out value="Coupon ${od.couponCode}"/> <input type="submit" value="Remove coupon"></form></c:if></c:forEach>
<p><a href="${u}LoadShippingOptions.do?orderID=${f.orderID}">Addresses and shipping</a></p>
<c:if test="${empty f.completed}"><c:forTokens var="p" items="${applicationScope.appComponents.getProperty('activePaymentForms')}" delims="," varStatus="n"><form method="post" action="${u}ProcessPayment.do"><input type="hidden" name="orderID" value="${f.orderID}"><input type="hidden" name="paymentFormCount" value="${n.count}">
<c:catch><jsp:include page="/WEB-INF/templates/customer/default/payment/forms/${p.substring(p.lastIndexOf('.') + 1)}.jsp"/></c:catch><input type="submit" value="Take payment (${p.substring(p.lastIndexOf('.') + 1)})"></form></c:forTokens></c:if></c:if>
<p><a href="<c:url value='/administrator/Order.do'/>">Orders</a></p>
