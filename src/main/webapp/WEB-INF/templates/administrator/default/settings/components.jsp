<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<form method="post" action="${pageContext.request.contextPath}/administrator/SettingsComponents.do"><table>
<c:forEach var="k" items="${applicationScope.appComponents.stringPropertyNames()}"><tr><td><c:out value="${k}"/></td><td><input name="<c:out value='${k}'/>" value="<c:out value='${applicationScope.appComponents.getProperty(k)}'/>" size="80"></td></tr></c:forEach>
</table><input type="submit" name="settingsComponentsSubmit" value="Save"></form>
