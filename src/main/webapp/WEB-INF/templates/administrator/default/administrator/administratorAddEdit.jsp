<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<c:set var="edit" value="${not empty administratorAddEditForm.administratorID && administratorAddEditForm.administratorID != '0'}"/>
<html:form action="${edit ? '/AdministratorEdit' : '/AdministratorAdd'}" method="post">
<c:if test="${edit}"><html:hidden property="administratorID"/></c:if>
<p>User name <html:text property="userName"/></p>
<p>Password <html:password property="decryptedPassword" redisplay="false"/></p>
<p>Active <html:select property="isActive"><html:option value="true">yes</html:option><html:option value="false">no</html:option></html:select></p>
<p>API user <html:select property="isApiUser"><html:option value="false">no</html:option><html:option value="true">yes</html:option></html:select></p>
<p>Allowed IP addresses <html:text property="allowedIPAddresses"/></p>
<p><html:submit value="Save"/></p>
</html:form>
<c:if test="${edit}"><p><a id="roles" href="${pageContext.request.contextPath}/administrator/Role.do?assignments=all&amp;administratorID=${administratorAddEditForm.administratorID}">Roles</a></p></c:if>
<p><a href="${pageContext.request.contextPath}/administrator/Administrator.do">Administrators</a></p>
