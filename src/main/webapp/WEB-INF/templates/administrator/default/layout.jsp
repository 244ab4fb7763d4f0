<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-tiles" prefix="tiles" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="/WEB-INF/tld/app.tld" prefix="app" %>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title><c:out value="${settings.map['storeName']}"/> - <tiles:getAsString name="title"/></title></head>
<body>
<h1><c:out value="${settings.map['storeName']}"/> - <tiles:getAsString name="title"/></h1>
<c:if test="${not empty sessionScope.user.administrator}"><p>Logged in as <span id="administratorUserName"><c:out value="${sessionScope.user.administrator.userName}"/></span> | <html:link action="/Welcome">Home</html:link> | <html:link action="/Logout">Log out</html:link></p></c:if>
<html:messages id="e"><p class="error"><c:out value="${e}" escapeXml="${!okNotToEscapeMessages}"/></p></html:messages>
<html:messages id="m" message="true"><p class="message"><c:out value="${m}" escapeXml="${!okNotToEscapeMessages}"/></p></html:messages>
<c:if test="${not empty itemCount and not empty mainForm.formAction}"><jsp:include page="pager.jsp"/></c:if>
<app:insert attribute="body"/>
</body></html>
