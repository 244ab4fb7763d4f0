<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/functions" prefix="fn" %>
<%@ taglib uri="http://struts.apache.org/tags-tiles" prefix="tiles" %>
<tiles:importAttribute name="codes"/><tiles:importAttribute name="action"/>
<form method="post" action="${pageContext.request.contextPath}/administrator${action}"><table id="address">
<tr><th></th><c:forEach var="c" items="${fn:split(codes, ',')}"><th><c:out value="${c}"/></th></c:forEach></tr>
<c:forEach var="f" items="firstName,lastName,organization,address1,address2,city,state,postalCode,country,phone1,phone2,email1,email2"><c:set var="k" value=",${f},"/><tr><td><c:out value="${f}"/></td>
<c:forEach var="c" items="${fn:split(codes, ',')}"><c:set var="on" value=",${settings.map[c]},"/><td><input type="checkbox" name="${c}" value="${f}"<c:if test="${fn:contains(on, k)}"> checked</c:if>></td></c:forEach></tr></c:forEach>
</table><input type="submit" value="Save"></form>
