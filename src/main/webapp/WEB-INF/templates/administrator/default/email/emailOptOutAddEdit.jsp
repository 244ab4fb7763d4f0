<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<c:set var="f" value="${emailOptOutAddEditForm}"/><c:set var="edit" value="${not empty f.emailOptOutID && f.emailOptOutID != '0'}"/>
<html:form action="${edit ? '/EmailOptOutEdit' : '/EmailOptOutAdd'}" method="post">
<c:if test="${edit}"><html:hidden property="emailOptOutID"/></c:if>
<p>E-mail address <html:text property="emailAddress"/></p>
<p>Type <select name="type"><option value="all">all</option><c:forEach var="t" items="${templates}"><option<c:if test="${t.code == f.type}"> selected</c:if>><c:out value="${t.code}"/></option></c:forEach></select></p>
<p><html:submit value="Save"/></p>
</html:form>
<p><a href="${pageContext.request.contextPath}/administrator/EmailOptOut.do">E-mail opt-outs</a></p>
