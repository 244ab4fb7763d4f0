<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<c:set var="f" value="${sessionScope.importForm}"/>
<form method="post" enctype="multipart/form-data" action="<c:url value='/administrator/ImportUpload.do'/>"><table>
<tr><td>Data to import</td><td><select name="table"><c:forEach var="t" items="sscproduct,ssccategory,sscattribute,sscoption,sscsku,sscproductsetting,sscbasictaxrate"><option value="${t}"<c:if test="${f.table == t}"> selected</c:if>>${t}</option></c:forEach></select></td></tr>
<tr><td>Delimiter</td><td><select name="delimiter"><option value="comma">comma</option><option value="tab">tab</option><option value="pipe">pipe</option></select></td></tr>
<tr><td>First row holds the column names</td><td><select name="headerRow"><option value="true">yes</option><option value="false">no</option></select></td></tr>
<tr><td>Existing records</td><td><select name="importBehavior"><option value="insertAndUpdate">insert and update</option><option value="insertOnly">insert only</option><option value="updateOnly">update only</option></select></td></tr>
<tr><td>File</td><td><input type="file" name="file"></td></tr>
<tr><td>Or the file on the server</td><td><input type="checkbox" name="useFileOnServer" value="true"> <input type="text" name="pathOnServer" size="60" value="<c:out value='${f.pathOnServer}'/>"></td></tr>
</table><input type="hidden" name="overwrite" value="true"><input type="submit" value="Upload and preview"></form>
