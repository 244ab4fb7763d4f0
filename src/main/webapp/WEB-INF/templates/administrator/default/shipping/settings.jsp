<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-tiles" prefix="tiles" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/functions" prefix="fn" %>
<tiles:importAttribute name="fields"/><tiles:importAttribute name="action"/>
<form method="post" action="<c:url value='/administrator/${action}.do'/>"><table id="settings">
<c:forTokens items="${fields}" delims="," var="n"><c:set var="code" value="${fn:endsWith(n,'Array') ? fn:substring(n,0,fn:length(n)-5) : n}"/>
<tr><td>${n}</td><td><input type="text" name="${n}" value="<c:out value='${fn:startsWith(n,"active") ? applicationScope.appComponents.getProperty(n) : settings.map[code]}'/>"></td></tr></c:forTokens>
</table><p><input type="submit" value="Save"></p></form>
