<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<p>Stored card numbers: last 24 hours, 7 days, 30 days, 90 days, all:
<span id="statistics"><c:forEach items="${statistics}" var="s" varStatus="st"><c:out value="${s}"/><c:if test="${not st.last}">, </c:if></c:forEach></span></p>
<form action="<c:url value="/administrator/CardInfoCleanUp.do"/>" method="post">
<p>Older than days <input type="text" name="olderThanDays" value="<c:out value="${cardInfoCleanUpForm.olderThanDays}"/>"></p>
<p>Older than hours <input type="text" name="olderThanHours" value="<c:out value="${cardInfoCleanUpForm.olderThanHours}"/>"></p>
<p><input type="submit" value="Purge card data"></p>
</form>
