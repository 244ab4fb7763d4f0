<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="/WEB-INF/tld/app.tld" prefix="app" %>
<ul id="categoryMenu"><c:forEach var="c" items="${applicationScope.categoryTree}"><c:if test="${c.isActive && !c.isContentPage}">
<li><app:link page="/Category.do?code=${c.code}"><c:out value="${c.name}"/></app:link><c:if test="${not empty c.subcategoryCollection}"><ul>
<c:forEach var="s" items="${c.subcategoryCollection}"><c:if test="${s.isActive}"><li><app:link page="/Category.do?code=${s.code}"><c:out value="${s.name}"/></app:link></li></c:if></c:forEach></ul></c:if></li></c:if></c:forEach>
<li><app:link page="/Manufacturers.do">Manufacturers</app:link></li></ul>
<form id="quickSearch" action="<c:url value='/Search.do'/>" method="get"><input type="text" name="searchString"/> <input type="submit" value="Search"/></form>
