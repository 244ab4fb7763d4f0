<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<c:set var="f" value="${orderItemAddEditForm}"/><c:set var="adding" value="${empty f.orderItemID or f.orderItemID == '0'}"/>
<form method="post" action="<c:url value='${adding ? "/administrator/OrderItemAdd.do" : "/administrator/OrderItemEdit.do"}'/>">
<input type="hidden" name="orderItemID" value="<c:out value='${f.orderItemID}'/>"><input type="hidden" name="orderID" value="<c:out value='${empty f.orderID ? param.orderID : f.orderID}'/>">
<p>code <input type="text" name="code" value="<c:out value='${f.code}'/>"></p>
<p>name <input type="text" name="name" value="<c:out value='${f.name}'/>"></p>
<p>quantity <input type="text" name="quantity" value="<c:out value='${f.quantity}'/>"></p>
<p>unitPrice <input type="text" name="unitPrice" value="<c:out value='${f.unitPrice}'/>"></p>
<p><input type="submit" value="${adding ? 'Add' : 'Save'}"></p></form>
