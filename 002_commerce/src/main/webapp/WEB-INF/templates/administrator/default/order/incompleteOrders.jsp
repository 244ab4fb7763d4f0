<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<table id="statistics"><c:forEach var="s" items="${statistics}"><tr><c:forEach var="v" items="${s}"><td><c:out value="${v}"/></td></c:forEach></tr></c:forEach></table>
<form method="post" action="<c:url value='/administrator/IncompleteOrders.do'/>">
<p>Delete incomplete orders older than <input type="text" name="olderThanDays" value="<c:out value='${incompleteOrdersForm.olderThanDays}'/>"> days
<input type="text" name="olderThanHours" value="<c:out value='${incompleteOrdersForm.olderThanHours}'/>"> hours <input type="submit" value="Delete"></p>
</form>
