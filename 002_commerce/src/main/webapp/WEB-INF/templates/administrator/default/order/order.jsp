<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<c:set var="f" value="${orderAddEditForm}"/><c:set var="adding" value="${empty f.orderID or f.orderID == '0'}"/>
<form method="post" action="<c:url value='${adding ? "/administrator/OrderAdd.do" : "/administrator/OrderEdit.do"}'/>">
<c:if test="${not adding}"><input type="hidden" name="orderID" value="<c:out value='${f.orderID}'/>"><p>Order ID <span id="orderID"><c:out value="${f.orderID}"/></span></p></c:if>
<p>orderNumber <input type="text" name="orderNumber" value="<c:out value='${f.orderNumber}'/>"></p>
<p>customerID <input type="text" name="customerID" value="<c:out value='${f.customerID}'/>"></p>
<p>formCustomerID <input type="text" name="formCustomerID" value="<c:out value='${f.formCustomerID}'/>"></p>
<p>trackingNumber <input type="text" name="trackingNumber" value="<c:out value='${f.trackingNumber}'/>"></p>
<p>autoSavedCartToken <input type="text" name="autoSavedCartToken" value="<c:out value='${f.autoSavedCartToken}'/>"></p>
<p>total <input type="text" name="total" value="<c:out value='${f.total}'/>"></p>
<p>shipping <input type="text" name="shipping" value="<c:out value='${f.shipping}'/>"></p>
<p>tax <input type="text" name="tax" value="<c:out value='${f.tax}'/>"></p>
<p>taxableSubtotal <input type="text" name="taxableSubtotal" value="<c:out value='${f.taxableSubtotal}'/>"></p>
<p>subtotal <input type="text" name="subtotal" value="<c:out value='${f.subtotal}'/>"></p>
<p>weight <input type="text" name="weight" value="<c:out value='${f.weight}'/>"></p>
<p>quantity <input type="text" name="quantity" value="<c:out value='${f.quantity}'/>"></p>
<p>created <input type="text" name="created" value="<c:out value='${f.created}'/>"></p>
<p>lastModified <input type="text" name="lastModified" value="<c:out value='${f.lastModified}'/>"></p>
<p>completed <input type="text" name="completed" value="<c:out value='${f.completed}'/>"></p>
<p>status <input type="text" name="status" value="<c:out value='${f.status}'/>"></p>
<p>statusDetails <input type="text" name="statusDetails" value="<c:out value='${f.statusDetails}'/>"></p>
<p>shippingMethod <input type="text" name="shippingMethod" value="<c:out value='${f.shippingMethod}'/>"></p>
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
<p>phone2 <input type="text" name="phone2" value="<c:out value='${f.phone2}'/>"></p>
<p>email1 <input type="text" name="email1" value="<c:out value='${f.email1}'/>"></p>
<p>email2 <input type="text" name="email2" value="<c:out value='${f.email2}'/>"></p>
<p>extra1 <input type="text" name="extra1" value="<c:out value='${f.extra1}'/>"></p>
<p>extra2 <input type="text" name="extra2" value="<c:out value='${f.extra2}'/>"></p>
<p>extra3 <input type="text" name="extra3" value="<c:out value='${f.extra3}'/>"></p>
<p>extra4 <input type="text" name="extra4" value="<c:out value='${f.extra4}'/>"></p>
<p>extra5 <input type="text" name="extra5" value="<c:out value='${f.extra5}'/>"></p>
<p>notes <input type="text" name="notes" value="<c:out value='${f.notes}'/>"></p>
<p><input type="submit" value="Save"></p>
</form>
<p><a href="<c:url value='/administrator/Order.do'/>">Order list</a></p>
<c:if test="${not adding}"><p><a href="<c:url value='/administrator/OrderItem.do?orderID=${f.orderID}'/>">Items</a> | <a href="<c:url value='/administrator/OrderDelivery.do?orderID=${f.orderID}'/>">Deliveries</a> | <a href="<c:url value='/administrator/OrderDiscount.do?orderID=${f.orderID}'/>">Discounts</a> | <a href="<c:url value='/administrator/Payment.do?orderID=${f.orderID}'/>">Payments</a> | <a href="<c:url value='/administrator/Invoice.do?orderNumber=${f.orderNumber}'/>">Invoice</a></p></c:if>
