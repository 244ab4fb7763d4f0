<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %><%@ taglib uri="http://java.sun.com/jsp/jstl/functions" prefix="fn" %>
<c:set var="f" value="${mainForm}"/><c:set var="idf" value="${f.idField}"/><c:set var="p" value="${f.parentIDField}"/>
<c:url var="addUrl" value="/administrator${f.addFormAction}"><c:if test="${not empty p}"><c:param name="${p}" value="${f.parentID}"/></c:if></c:url>
<p><a id="add" href="${addUrl}">Add</a> <span id="itemCount">${itemCount}</span> records</p>
<form method="post" action="<c:url value='/administrator${f.editDeleteFormAction}'/>">
<c:if test="${not empty p}"><input type="hidden" name="${p}" value="<c:out value='${f.parentID}'/>"></c:if>
<table id="items"><tr><th>ID</th><c:forEach items="${f.displayFields}" var="d"><c:if test="${d != idf}"><th><a<c:if test="${not empty sortUrl and !fn:contains(noSort, ','.concat(d).concat(','))}"> href="<c:out value='${sortUrl}&sortByString=${d}&sortAscOrDesc=${sortDir}'/>"</c:if>>${d}</a></th></c:if></c:forEach><th>Delete</th></tr>
<c:forEach items="${itemCollection}" var="i"><tr>
<td><input type="hidden" name="${idf}" value="${i[idf]}"><a href="<c:url value='/administrator${f.editFormAction}'><c:param name='${idf}' value='${i[idf]}'/></c:url>">${i[idf]}</a>
<c:if test="${not empty f.childEditAction}"><a href="<c:url value='/administrator${f.childEditAction}'><c:param name='${idf}' value='${i[idf]}'/></c:url>">${f.childName}</a></c:if></td>
<c:forEach items="${f.displayFields}" var="d"><c:if test="${d != idf}"><td><input type="text" name="${d}" value="<c:out value='${i[d]}'/>"></td></c:if></c:forEach>
<td><input type="checkbox" name="deleteID" value="${i[idf]}"></td></tr></c:forEach>
</table><p><input type="submit" value="Save"></p></form>
