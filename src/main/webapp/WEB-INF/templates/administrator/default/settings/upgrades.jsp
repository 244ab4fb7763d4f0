<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<form method="post" action="${pageContext.request.contextPath}/administrator/UpgradesProcess.do"><ul id="upgrades"><c:forEach var="u" items="${upgrades}"><li><input type="checkbox" name="upgrades" value="<c:out value='${u.upgradeFromVersion}_${u.upgradeToVersion}_${u.databaseType}'/>"><c:out value="${u}"/></li></c:forEach></ul>
<c:if test="${editPermission == 'true'}"><input type="submit" value="Run upgrades"></c:if></form>
