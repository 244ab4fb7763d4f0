<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<table id="results"><tr><td>Inserted</td><td id="insertCount">${insertCount}</td></tr><tr><td>Updated</td><td id="updateCount">${updateCount}</td></tr>
<tr><td>Skipped</td><td id="skippedCount">${skippedCount}</td></tr><tr><td>Failed</td><td id="failCount">${failCount}</td></tr></table>
<ul><c:forEach var="m" items="${importMessages}"><li><c:out value="${m}"/></li></c:forEach></ul>
<p><a href="<c:url value='/administrator/ImportUploadForm.do'/>">Import another file</a></p>
