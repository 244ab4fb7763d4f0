<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<c:set var="f" value="${orderDeliveryAddEditForm}"/><c:set var="adding" value="${empty f.orderDeliveryID or f.orderDeliveryID == '0'}"/>
<form method="post" action="<c:url value='${adding ? "/administrator/OrderDeliveryAdd.do" : "/administrator/OrderDeliveryEdit.do"}'/>">
<input type="hidden" name="orderDeliveryID" value="<c:out value='${f.orderDeliveryID}'/>"><input type="hidden" name="orderID" value="<c:out value='${empty f.orderID ? param.orderID : f.orderID}'/>">
<p>trackingNumber <input type="text" name="trackingNumber" value="<c:out value='${f.trackingNumber}'/>"></p>
<p>status <input type="text" name="status" value="<c:out value='${f.status}'/>"></p>
<p>statusDetails <input type="text" name="statusDetails" value="<c:out value='${f.statusDetails}'/>"></p>
<p>delivered <input type="text" name="delivered" value="<c:out value='${f.delivered}'/>"></p>
<p>shipping <input type="text" name="shipping" value="<c:out value='${f.shipping}'/>"></p>
<p>tax <input type="text" name="tax" value="<c:out value='${f.tax}'/>"></p>
<p>total <input type="text" name="total" value="<c:out value='${f.total}'/>"></p>
<p>firstName <input type="text" name="firstName" value="<c:out value='${f.firstName}'/>"></p>
<p>lastName <input type="text" name="lastName" value="<c:out value='${f.lastName}'/>"></p>
<p>address1 <input type="text" name="address1" value="<c:out value='${f.address1}'/>"></p>
<p>city <input type="text" name="city" value="<c:out value='${f.city}'/>"></p>
<p>state <input type="text" name="state" value="<c:out value='${f.state}'/>"></p>
<p>postalCode <input type="text" name="postalCode" value="<c:out value='${f.postalCode}'/>"></p>
<p>country <input type="text" name="country" value="<c:out value='${f.country}'/>"></p>
<p><input type="submit" value="${adding ? 'Add' : 'Save'}"></p></form>
