<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<!DOCTYPE html><html><head><meta charset="UTF-8"><title>Orders</title></head><body>
<c:forEach var="id" items="${paramValues.selectedID}"><p class="selected">Order ID <c:out value="${id}"/></p></c:forEach></body></html>
