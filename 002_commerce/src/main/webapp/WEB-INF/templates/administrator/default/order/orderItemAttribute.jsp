<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<c:set var="f" value="${orderItemAttributeAddEditForm}"/><c:set var="adding" value="${empty f.orderItemAttributeID or f.orderItemAttributeID == '0'}"/>
<form method="post" action="<c:url value='${adding ? "/administrator/OrderItemAttributeAdd.do" : "/administrator/OrderItemAttributeEdit.do"}'/>">
<c:if test="${not adding}"><input type="hidden" name="orderItemAttributeID" value="<c:out value='${f.orderItemAttributeID}'/>"><p>OrderItemAttribute ID <span id="orderItemAttributeID"><c:out value="${f.orderItemAttributeID}"/></span></p></c:if>
<p>orderItemID <input type="text" name="orderItemID" value="<c:out value='${f.orderItemID}'/>"></p>
<p>orderDeliveryID <input type="text" name="orderDeliveryID" value="<c:out value='${f.orderDeliveryID}'/>"></p>
<p>orderID <input type="text" name="orderID" value="<c:out value='${f.orderID}'/>"></p>
<p>total <input type="text" name="total" value="<c:out value='${f.total}'/>"></p>
<p>weight <input type="text" name="weight" value="<c:out value='${f.weight}'/>"></p>
<p>attributeValue <input type="text" name="attributeValue" value="<c:out value='${f.attributeValue}'/>"></p>
<p>attributeID <input type="text" name="attributeID" value="<c:out value='${f.attributeID}'/>"></p>
<p>attributeCode <input type="text" name="attributeCode" value="<c:out value='${f.attributeCode}'/>"></p>
<p>attributeName <input type="text" name="attributeName" value="<c:out value='${f.attributeName}'/>"></p>
<p>attributeUnitCost <input type="text" name="attributeUnitCost" value="<c:out value='${f.attributeUnitCost}'/>"></p>
<p>attributeUnitPrice <input type="text" name="attributeUnitPrice" value="<c:out value='${f.attributeUnitPrice}'/>"></p>
<p>attributeAltPrice <input type="text" name="attributeAltPrice" value="<c:out value='${f.attributeAltPrice}'/>"></p>
<p>attributeWeight <input type="text" name="attributeWeight" value="<c:out value='${f.attributeWeight}'/>"></p>
<p>optionID <input type="text" name="optionID" value="<c:out value='${f.optionID}'/>"></p>
<p>optionCode <input type="text" name="optionCode" value="<c:out value='${f.optionCode}'/>"></p>
<p>optionName <input type="text" name="optionName" value="<c:out value='${f.optionName}'/>"></p>
<p>optionUnitCost <input type="text" name="optionUnitCost" value="<c:out value='${f.optionUnitCost}'/>"></p>
<p>optionUnitPrice <input type="text" name="optionUnitPrice" value="<c:out value='${f.optionUnitPrice}'/>"></p>
<p>optionAltPrice <input type="text" name="optionAltPrice" value="<c:out value='${f.optionAltPrice}'/>"></p>
<p>optionWeight <input type="text" name="optionWeight" value="<c:out value='${f.optionWeight}'/>"></p>
<p><input type="submit" value="Save"></p>
</form>
<p><a href="<c:url value='/administrator/OrderItemAttribute.do?orderItemID=${f.orderItemID}'/>">OrderItemAttribute list</a></p>
