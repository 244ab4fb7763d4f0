<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<c:set var="f" value="${sessionScope.importForm}"/>
<form method="post" action="<c:url value='/administrator/ImportProcess.do'/>"><input type="hidden" name="submitProcess" value="true">
<p>Importing into <span id="table"><c:out value="${f.table}"/></span>. Choose the field of each column.</p>
<table id="preview" border="1"><tr><c:forEach var="h" items="${f.parsedHeaderFields}" varStatus="s"><th><select name="fields"><option value=""></option><c:forEach var="o" items="${f.fieldOptions}"><option value="${o}"<c:if test="${o == h}"> selected</c:if>>${o}</option></c:forEach></select><br><c:out value="${h}"/></th></c:forEach></tr>
<c:forEach var="r" items="${f.records}" end="${f.previewCount - 1}"><tr><c:forEach var="v" items="${r}"><td><c:out value="${v}"/></td></c:forEach></tr></c:forEach></table>
<input type="submit" value="Import"></form>
