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
<p id="nav"><c:forTokens var="l" items="${settings.map['navBarLinks']}" delims="," varStatus="s"><c:if test="${!s.first}"> | </c:if><c:choose><c:when test="${l == 'home'}"><a href="<c:url value='/Welcome.do'/>">Home</a></c:when><c:when test="${l == 'manufacturers'}"><a href="<c:url value='/Manufacturers.do'/>">Manufacturers</a></c:when><c:when test="${l == 'account'}"><a href="<c:url value='/Account.do'/>">Account</a></c:when><c:when test="${l == 'cart'}"><a href="<c:url value='/Cart.do'/>">Cart</a></c:when><c:when test="${l == 'contact'}"><a href="<c:url value='/ContactUsPage.do'/>">Contact</a></c:when></c:choose></c:forTokens>
<form method="get" action="<c:url value='/Search.do'/>" style="display:inline"><input type="text" name="searchString"> <input type="submit" value="Search"></form></p>
<c:if test="${not empty applicationScope.headerCategoriesAndPages}"><p id="headerCategoriesAndPages"><c:forEach var="c" items="${applicationScope.headerCategoriesAndPages}"><app:link page="/${c.isContentPage ? 'Content' : 'Category'}.do?code=${c.code}"><c:out value="${c.name}"/></app:link> </c:forEach></p></c:if>
<c:if test="${not empty applicationScope.builtInCategories}"><div id="builtInCategories"><c:forEach var="b" items="${applicationScope.builtInCategories}"><h3><app:link page="/Category.do?code=${b.code}"><c:out value="${b.name}"/></app:link></h3>
<ul><c:forEach var="p" items="${b.productListCollection}"><li><app:link page="/Product.do?code=${p.code}"><c:out value="${p.name}"/></app:link></li></c:forEach></ul></c:forEach></div></c:if>
<html:messages id="e"><p class="error"><c:out value="${e}" escapeXml="${!okNotToEscapeMessages}"/></p></html:messages>
<html:messages id="m" message="true"><p class="message"><c:out value="${m}" escapeXml="${!okNotToEscapeMessages}"/></p></html:messages>
<app:insert attribute="body"/>
<c:if test="${not empty applicationScope.footerCategoriesAndPages || not empty settings.map['footerLinks']}"><p id="footer"><c:forEach var="c" items="${applicationScope.footerCategoriesAndPages}"><app:link page="/${c.isContentPage ? 'Content' : 'Category'}.do?code=${c.code}"><c:out value="${c.name}"/></app:link> </c:forEach>
<c:forTokens var="l" items="${settings.map['footerLinks']}" delims="," varStatus="s"><c:if test="${!s.first}"> | </c:if><c:choose><c:when test="${l == 'home'}"><a href="<c:url value='/Welcome.do'/>">Home</a></c:when><c:when test="${l == 'manufacturers'}"><a href="<c:url value='/Manufacturers.do'/>">Manufacturers</a></c:when><c:when test="${l == 'account'}"><a href="<c:url value='/Account.do'/>">Account</a></c:when><c:when test="${l == 'cart'}"><a href="<c:url value='/Cart.do'/>">Cart</a></c:when><c:when test="${l == 'contact'}"><a href="<c:url value='/ContactUsPage.do'/>">Contact</a></c:when></c:choose></c:forTokens></p></c:if>
</body></html:html>
