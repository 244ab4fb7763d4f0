<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<c:forEach var="ch" items="${orderChanges}"><p class="change"><c:out value="${ch.key}: ${ch.value}"/></p></c:forEach>
<c:set var="id" value="${empty order ? param.orderID : order.orderID}"/><c:if test="${not empty id}"><p><a href="<c:url value='/administrator/OrderEditForm.do?orderID=${id}'/>">Back to the order</a></p></c:if>
