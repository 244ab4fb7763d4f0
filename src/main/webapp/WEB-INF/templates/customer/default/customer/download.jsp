<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<h2>Downloads</h2>
<table id="downloads"><c:forEach var="d" items="${downloads}">
<tr><td><c:out value="${d.code} ${d.downloadsNames}"/></td><td><form method="post" action="<c:url value='/ProcessDownload.do'/>"><input type="hidden" name="name" value="<c:out value='${d.downloadsNames}'/>"><input type="hidden" name="productSettingID" value="<c:out value='${d.productSettingID}'/>"><input type="submit" value="Download"></form></td></tr>
</c:forEach></table>
<p><a href="<c:url value='/Account.do'/>">Your account</a></p>
