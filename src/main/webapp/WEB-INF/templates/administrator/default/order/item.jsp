<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<c:set var="f" value="${orderItemAddEditForm}"/><c:set var="adding" value="${empty f.orderItemID or f.orderItemID == '0'}"/>
<form method="post" action="<c:url value='${adding ? "/administrator/OrderItemAdd.do" : "/administrator/OrderItemEdit.do"}'/>">
<input type="hidden" name="orderItemID" value="<c:out value='${f.orderItemID}'/>"><input type="hidden" name="orderID" value="<c:out value='${empty f.orderID ? param.orderID : f.orderID}'/>"><input type="hidden" name="orderDeliveryID" value="<c:out value='${f.orderDeliveryID}'/>">
<p>code <input type="text" name="code" value="<c:out value='${f.code}'/>"></p>
<p>name <input type="text" name="name" value="<c:out value='${f.name}'/>"></p>
<p>quantity <input type="text" name="quantity" value="<c:out value='${f.quantity}'/>"></p>
<p>unitPrice <input type="text" name="unitPrice" value="<c:out value='${f.unitPrice}'/>"></p>
<p>unitCost <input type="text" name="unitCost" value="<c:out value='${f.unitCost}'/>"></p>
<p>altPrice <input type="text" name="altPrice" value="<c:out value='${f.altPrice}'/>"></p>
<p>total <input type="text" name="total" value="<c:out value='${f.total}'/>"></p>
<p>costTotal <input type="text" name="costTotal" value="<c:out value='${f.costTotal}'/>"></p>
<p>weight <input type="text" name="weight" value="<c:out value='${f.weight}'/>"></p>
<p>productWeight <input type="text" name="productWeight" value="<c:out value='${f.productWeight}'/>"></p>
<p>productID <input type="text" name="productID" value="<c:out value='${f.productID}'/>"></p>
<p>manufacturerID <input type="text" name="manufacturerID" value="<c:out value='${f.manufacturerID}'/>"></p>
<p>isActive <input type="text" name="isActive" value="<c:out value='${f.isActive}'/>"></p>
<p>isTaxed <input type="text" name="isTaxed" value="<c:out value='${f.isTaxed}'/>"></p>
<p>seoCode <input type="text" name="seoCode" value="<c:out value='${f.seoCode}'/>"></p>
<p>image <input type="text" name="image" value="<c:out value='${f.image}'/>"></p>
<p>shortDescription <input type="text" name="shortDescription" value="<c:out value='${f.shortDescription}'/>"></p>
<p>extra1 <input type="text" name="extra1" value="<c:out value='${f.extra1}'/>"></p>
<p>extra2 <input type="text" name="extra2" value="<c:out value='${f.extra2}'/>"></p>
<p>extra3 <input type="text" name="extra3" value="<c:out value='${f.extra3}'/>"></p>
<p>extra4 <input type="text" name="extra4" value="<c:out value='${f.extra4}'/>"></p>
<p>extra5 <input type="text" name="extra5" value="<c:out value='${f.extra5}'/>"></p>
<p>decrementedSKUs <input type="text" name="decrementedSKUs" value="<c:out value='${f.decrementedSKUs}'/>"></p>
<p><input type="submit" value="${adding ? 'Add' : 'Save'}"></p></form>
