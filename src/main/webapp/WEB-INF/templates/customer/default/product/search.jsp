<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<form id="searchForm" action="<c:url value='/Search.do'/>" method="get"><input type="text" name="searchString" value="<c:out value='${param.searchString}'/>"/> <input type="submit" value="Search"/></form>
<form id="advancedSearchForm" action="<c:url value='/AdvancedSearch.do'/>" method="get"><input type="text" name="searchString" value="<c:out value='${param.searchString}'/>"/>
<select name="type"><option value="1">Products</option><option value="2">Categories</option><option value="3">Manufacturers</option><option value="4">All</option></select>
<select name="sortBy"><option value="score">Relevance</option><option value="name">Name</option><option value="price">Price</option></select>
<input type="hidden" name="categoryID" value="0"/><input type="submit" value="Advanced search"/></form>
<c:if test="${not empty listCollection}"><jsp:include page="/WEB-INF/templates/customer/default/product/listItems.jsp"/></c:if>
<c:if test="${listCollection != null && empty listCollection}"><p id="noResults">No results.</p></c:if>
