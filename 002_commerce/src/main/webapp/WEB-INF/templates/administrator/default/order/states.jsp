<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<form method="get" action="<c:url value='/administrator/State.do'/>"><input name="searchString" value="<c:out value='${mainForm.searchString}'/>"><input type="submit" value="Search"></form>
<p><a href="<c:url value='/administrator/StateAddForm.do'/>">Add</a> <span id="itemCount"><c:out value="${itemCount}"/></span> states</p>
<form method="post" action="<c:url value='/administrator/StateEditDelete.do'/>">
<table id="states" border="1"><tr><th>ID</th><th>countryID</th><th>name</th><th>code</th><th>stateOrder</th><th>isActive</th><th>Delete</th></tr>
<c:forEach var="x" items="${states}"><tr><td><a href="<c:url value='/administrator/StateEditForm.do?stateID=${x.stateID}'/>"><c:out value="${x.stateID}"/></a><input type="hidden" name="stateID" value="${x.stateID}"></td>
<c:forEach var="d" items="${mainForm.displayFields}"><td><input name="${d}" value="<c:out value='${x[d]}'/>" size="8"></td></c:forEach><td><input type="checkbox" name="deleteID" value="${x.stateID}"></td></tr></c:forEach></table>
<c:if test="${editPermission == 'true'}"><input type="submit" value="Save, delete checked"></c:if></form>
