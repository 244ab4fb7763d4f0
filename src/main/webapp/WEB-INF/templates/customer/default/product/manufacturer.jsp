<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<h2 id="manufacturerName"><c:out value="${manufacturer.name}"/></h2>
<div class="description"><c:out value="${manufacturer.description}" escapeXml="false"/></div>
<c:if test="${not empty manufacturer.websiteURL}"><p><a href="<c:out value='${manufacturer.websiteURL}'/>"><c:out value="${manufacturer.websiteURL}"/></a></p></c:if>
<jsp:include page="/WEB-INF/templates/customer/default/product/listItems.jsp"/>
