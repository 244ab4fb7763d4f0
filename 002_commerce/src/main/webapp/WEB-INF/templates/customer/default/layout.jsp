<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="/WEB-INF/tld/app.tld" prefix="app" %>
<!DOCTYPE html>
<html:html lang="true"><head><meta charset="UTF-8"><title><c:out value="${htmlHeadTitle}"/></title>
<link rel="stylesheet" href="<c:url value='/themes/${settings.map.cssTheme}.css'/>"><style>body { font-family: <c:out value="${settings.map.fontFamily}"/>; }</style>
<meta name="keywords" content="<c:out value='${htmlHeadKeywords}'/>"><meta name="description" content="<c:out value='${htmlHeadDescription}'/>"></head>
<body>
<c:if test="${not empty settings.map['storeLogo']}"><img id="storeLogo" src="<c:out value='${settings.map.storeLogo}'/>" alt="<c:out value='${settings.map.storeName}'/>"></c:if>
<h1 id="storeName"><c:out value="${settings.map['storeName']}"/></h1>
<p id="nav"><a href="<c:url value='/Welcome.do'/>">Home</a> | <a href="<c:url value='/Manufacturers.do'/>">Manufacturers</a> | <a href="<c:url value='/Account.do'/>">Account</a> | <a href="<c:url value='/Cart.do'/>">Cart</a> | <a href="<c:url value='/ContactUsPage.do'/>">Contact</a>
<form method="get" action="<c:url value='/Search.do'/>" style="display:inline"><input type="text" name="searchString"> <input type="submit" value="Search"></form></p>
<html:messages id="e"><p class="error"><c:out value="${e}" escapeXml="${!okNotToEscapeMessages}"/></p></html:messages>
<html:messages id="m" message="true"><p class="message"><c:out value="${m}" escapeXml="${!okNotToEscapeMessages}"/></p></html:messages>
<app:insert attribute="body"/>
</body></html:html>
