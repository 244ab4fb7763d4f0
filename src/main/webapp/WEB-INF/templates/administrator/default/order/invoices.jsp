<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<!DOCTYPE html><html><head><meta charset="UTF-8"><title>Orders</title></head><body>
<c:forEach var="p" items="${printedOrders}"><div class="selected" style="page-break-after: always">${p}</div></c:forEach></body></html>
