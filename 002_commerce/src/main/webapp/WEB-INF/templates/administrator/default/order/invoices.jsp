<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<html><body><c:forEach var="id" items="${orderForm.selectedID}"><p class="invoice"><a href="<c:url value='/administrator/OrderEditForm.do?orderID=${id}'/>">Order <c:out value="${id}"/></a></p></c:forEach></body></html>
