<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="/WEB-INF/tld/app.tld" prefix="app" %>
<h2 id="categoryName"><c:out value="${currentCategory.name}" escapeXml="false"/></h2>
<div class="description"><c:out value="${currentCategory.description}" escapeXml="false"/></div>
<c:if test="${not empty currentCategory.subcategoryCollection}"><ul id="subcategories">
<c:forEach var="sub" items="${currentCategory.subcategoryCollection}"><li><app:link page="/Category.do?code=${sub.code}"><c:out value="${sub.name}"/></app:link></li></c:forEach>
</ul></c:if>
<jsp:include page="/WEB-INF/templates/customer/default/product/listItems.jsp"/>
