<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<form method="post" action="${pageContext.request.contextPath}/administrator/SettingsComponents.do"><table>
<c:forEach var="e" items="${applicationScope.appComponents}"><tr><td><c:out value="${e.key}"/></td><td><input name="<c:out value='${e.key}'/>" value="<c:out value='${e.value}'/>" size="80"></td></tr></c:forEach>
</table><input type="submit" name="settingsComponentsSubmit" value="Save"></form>
