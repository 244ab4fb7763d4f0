<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<c:set var="f" value="${mainForm}"/><c:set var="idf" value="${f.idField}"/><c:set var="p" value="${f.parentIDField}"/><c:set var="pid" value="${empty p ? '' : f[p]}"/>
<c:url var="listUrl" value="/administrator${f.formAction}"><c:if test="${not empty pid}"><c:param name="parentIDField" value="${p}"/><c:param name="${p}" value="${pid}"/></c:if></c:url>
<c:url var="addUrl" value="/administrator${f.addFormAction}"><c:if test="${not empty pid}"><c:param name="parentIDField" value="${p}"/><c:param name="${p}" value="${pid}"/></c:if></c:url>
<form method="get" action="<c:url value='/administrator${f.formAction}'/>"><c:if test="${not empty pid}"><input type="hidden" name="parentIDField" value="${p}"><input type="hidden" name="${p}" value="<c:out value='${pid}'/>"></c:if><input type="text" name="searchString" value="<c:out value='${f.searchString}'/>"><input type="submit" value="Search"></form>
<p><a id="add" href="${addUrl}">Add</a> | <a href="${listUrl}${empty pid ? '?' : '&amp;'}outputMode=print">Print</a> | <a href="${listUrl}${empty pid ? '?' : '&amp;'}outputMode=excel">Excel</a> | <span id="itemCount"><c:out value="${itemCount}"/></span> records</p>
<form method="post" action="<c:url value='/administrator${f.editDeleteFormAction}'/>">
<c:if test="${not empty pid}"><input type="hidden" name="parentIDField" value="${p}"><input type="hidden" name="${p}" value="<c:out value='${pid}'/>"><input type="hidden" name="assignments" value="<c:out value='${f.assignments}'/>"></c:if>
<table id="items" border="1"><tr><th>ID</th><c:forEach items="${f.displayFields}" var="d"><th><c:out value="${d}"/></th></c:forEach><c:if test="${not empty pid and not empty f.manyToManyClass}"><th>Assigned</th></c:if><th>Delete</th></tr>
<c:forEach items="${itemCollection}" var="i"><tr>
<td><input type="hidden" name="${idf}" value="${i[idf]}"><a href="<c:url value='/administrator${f.editFormAction}'><c:param name='${idf}' value='${i[idf]}'/></c:url>"><c:out value="${i[idf]}"/></a>
<c:if test="${not empty f.childEditAction}"> <a href="<c:url value='/administrator${f.childEditAction}'><c:param name='${idf}' value='${i[idf]}'/><c:if test="${f.childEditAction == '/Discount.do'}"><c:param name='parentIDField' value='${idf}'/><c:param name='assignments' value='all'/></c:if></c:url>"><c:out value="${f.childName}"/></a></c:if></td>
<c:forEach items="${f.displayFields}" var="d"><td><input type="text" name="${d}" value="<c:out value='${i[d]}'/>"></td></c:forEach>
<c:if test="${not empty pid and not empty f.manyToManyClass}"><c:set var="a" value="0"/><c:forEach items="${assignedItems}" var="x"><c:if test="${x == i[idf]}"><c:set var="a" value="1"/></c:if></c:forEach>
<td><select name="assigned"><option value="1" ${a == '1' ? 'selected' : ''}>yes</option><option value="0" ${a == '0' ? 'selected' : ''}>no</option></select></td></c:if>
<td><input type="checkbox" name="deleteID" value="${i[idf]}"></td></tr></c:forEach>
</table>
<c:if test="${editPermission != 'false' and outputMode != 'print' and outputMode != 'excel'}"><p><input type="submit" value="Save"></p></c:if></form>
