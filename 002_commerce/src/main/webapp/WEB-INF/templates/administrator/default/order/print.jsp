<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<c:set var="f" value="${mainForm}"/>
<html><body><table id="list"><tr><c:forEach var="d" items="${f.displayFields}"><th><c:out value="${d}"/></th></c:forEach></tr>
<c:forEach var="i" items="${itemCollection}"><tr><c:forEach var="d" items="${f.displayFields}"><td><c:out value="${i[d]}"/></td></c:forEach></tr></c:forEach>
</table></body></html>
