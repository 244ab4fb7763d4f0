<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="http://struts.apache.org/tags-tiles" prefix="tiles" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/functions" prefix="fn" %>
<tiles:importAttribute name="editFields" ignore="true"/>
<c:set var="f" value="${mainForm}"/><c:set var="base" value="${pageContext.request.contextPath}/administrator"/><c:set var="ef" value="${empty editFields ? ',userName,isActive,code,name,type,subject,emailAddress,' : editFields}"/>
<form method="get" action="${base}${f.formAction}"><c:if test="${not empty f.parentID}"><input type="hidden" name="${f.parentIDField}" value="<c:out value='${f.parentID}'/>"><input type="hidden" name="assignments" value="all"></c:if>
<input name="searchString" value="<c:out value='${f.searchString}'/>"> <input type="submit" value="Search"></form>
<p><c:if test="${not empty f.addFormAction}"><a id="add" href="${base}${f.addFormAction}">Add</a></c:if> <span id="itemCount"><c:out value="${itemCount}"/></span> found</p>
<form method="post" action="${base}${f.editDeleteFormAction}"><c:if test="${not empty f.parentID}"><input type="hidden" name="${f.parentIDField}" value="<c:out value='${f.parentID}'/>"><input type="hidden" name="assignments" value="all"></c:if>
<table id="list"><tr><th>Delete</th><c:if test="${not empty f.parentID}"><th>Assigned</th></c:if><c:forEach var="d" items="${f.displayFields}"><th><a<c:if test="${not empty sortUrl and !fn:contains(noSort, ','.concat(d).concat(','))}"> href="<c:out value='${sortUrl}&sortByString=${d}&sortAscOrDesc=${sortDir}'/>"</c:if>><c:out value="${d}"/></a></th></c:forEach><th></th></tr>
<c:forEach var="i" items="${itemCollection}"><c:set var="id" value="${i[f.idField]}"/><tr>
<td><input type="checkbox" name="deleteID" value="${id}"><input type="hidden" name="${f.idField}" value="${id}"></td>
<c:if test="${not empty f.parentID}"><c:set var="on" value="0"/><c:forEach var="a" items="${assignedItems}"><c:if test="${a == id}"><c:set var="on" value="1"/></c:if></c:forEach>
<td><select name="assigned"><option value="0">no</option><option value="1"<c:if test="${on == '1'}"> selected</c:if>>yes</option></select></td></c:if>
<c:forEach var="d" items="${f.displayFields}"><c:set var="dk" value=",${d},"/><td><c:choose><c:when test="${fn:contains(ef, dk)}"><input name="${d}" value="<c:out value='${i[d]}'/>"></c:when><c:otherwise><c:out value="${i[d]}"/></c:otherwise></c:choose></td></c:forEach>
<td><c:if test="${not empty f.editFormAction}"><a href="${base}${f.editFormAction}?${f.idField}=${id}">Edit</a></c:if></td></tr></c:forEach></table>
<c:if test="${editPermission != 'false' and not empty f.editDeleteFormAction}"><input type="submit" value="Save"></c:if></form>
