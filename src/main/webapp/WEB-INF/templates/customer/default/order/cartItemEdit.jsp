<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<c:set var="i" value="${item}"/>
<h2>Edit <c:out value="${i.name}"/></h2>
<form method="post" action="CartItemEdit.do"><input type="hidden" name="orderItemID" value="${i.orderItemID}"><input type="hidden" name="orderProductCodes" value="<c:out value='${i.code}'/>">
<c:forEach var="a" items="${itemAttributeCollection}"><p><c:out value="${a.attributeName}"/> <input name="<c:out value='${i.code}|${a.attributeCode}'/>" value="<c:out value='${a.attributeValue}'/>"></p></c:forEach>
<p>Quantity <input name="orderProductQuantities" size="3" value="${i.quantity}"></p><input type="submit" value="Update"></form>
