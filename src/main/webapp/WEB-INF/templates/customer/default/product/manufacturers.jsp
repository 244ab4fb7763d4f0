<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="/WEB-INF/tld/app.tld" prefix="app" %>
<h2>Manufacturers</h2>
<ul id="manufacturers"><c:forEach var="m" items="${applicationScope.manufacturers}">
<li><app:link page="/Manufacturer.do?code=${m.code}"><c:out value="${m.name}"/></app:link></li></c:forEach></ul>
