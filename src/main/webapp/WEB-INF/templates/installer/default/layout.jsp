<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-tiles" prefix="tiles" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="/WEB-INF/tld/app.tld" prefix="app" %>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title><tiles:getAsString name="title"/></title></head>
<body>
<h1><tiles:getAsString name="title"/></h1>
<html:messages id="e"><p class="error"><c:out value="${e}"/></p></html:messages>
<html:messages id="m" message="true"><p class="message"><c:out value="${m}"/></p></html:messages>
<app:insert attribute="body"/>
</body></html>
