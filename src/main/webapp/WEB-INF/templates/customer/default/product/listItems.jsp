<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="/WEB-INF/tld/app.tld" prefix="app" %>
<div id="list">
<c:forEach var="item" items="${listCollection}" varStatus="s">
<c:set var="t" value="${empty objectTypes ? 1 : objectTypes[s.index]}"/>
<div class="item"><c:choose>
<c:when test="${t == 2}"><app:link page="/Category.do?code=${item.code}"><c:out value="${item.name}"/></app:link></c:when>
<c:when test="${t == 3}"><app:link page="/Manufacturer.do?code=${item.code}"><c:out value="${item.name}"/></app:link></c:when>
<c:otherwise><app:link page="/Product.do?code=${item.code}"><c:out value="${item.name}"/></app:link>
 <span class="price"><c:out value="${empty item.formattedPrice ? item.unitPrice : item.formattedPrice}"/></span></c:otherwise>
</c:choose></div>
</c:forEach>
<p id="paging"><c:out value="${itemCount}"/> item(s).
<c:if test="${firstRow > 1}"><a href="<c:out value='${pageContext.request.contextPath}${linkBase}firstRow=${firstRow - itemsPerPage < 1 ? 1 : firstRow - itemsPerPage}${sortByParam}${facetsParam}' escapeXml='false'/>">Previous</a></c:if>
<c:if test="${firstRow + itemsPerPage <= itemCount}"><a href="<c:out value='${pageContext.request.contextPath}${linkBase}firstRow=${firstRow + itemsPerPage}${sortByParam}${facetsParam}' escapeXml='false'/>">Next</a></c:if>
</p></div>
