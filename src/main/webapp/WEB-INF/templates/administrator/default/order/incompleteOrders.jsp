<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<c:forEach var="s" items="${statistics}" varStatus="n"><p>Incomplete orders (<c:out value="${n.index}"/>): <c:out value="${s.numberOfOrders}"/></p></c:forEach>
<form method="post" action="<c:url value='/administrator/IncompleteOrders.do'/>">Delete incomplete orders older than <input name="olderThanDays" size="3" value="30"> days and <input name="olderThanHours" size="3" value="0"> hours <input type="submit" value="Delete"></form>
