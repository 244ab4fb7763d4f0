<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<c:set var="f" value="${orderItemAttributeAddEditForm}"/><c:set var="adding" value="${empty f.orderItemAttributeID or f.orderItemAttributeID == '0'}"/>
<form method="post" action="<c:url value='${adding ? "/administrator/OrderItemAttributeAdd.do" : "/administrator/OrderItemAttributeEdit.do"}'/>">
<input type="hidden" name="orderItemAttributeID" value="<c:out value='${f.orderItemAttributeID}'/>"><input type="hidden" name="orderItemID" value="<c:out value='${empty f.orderItemID ? param.orderItemID : f.orderItemID}'/>">
<p>attributeCode <input type="text" name="attributeCode" value="<c:out value='${f.attributeCode}'/>"></p>
<p>attributeName <input type="text" name="attributeName" value="<c:out value='${f.attributeName}'/>"></p>
<p>attributeValue <input type="text" name="attributeValue" value="<c:out value='${f.attributeValue}'/>"></p>
<p>optionCode <input type="text" name="optionCode" value="<c:out value='${f.optionCode}'/>"></p>
<p>optionName <input type="text" name="optionName" value="<c:out value='${f.optionName}'/>"></p>
<p><input type="submit" value="${adding ? 'Add' : 'Save'}"></p></form>
