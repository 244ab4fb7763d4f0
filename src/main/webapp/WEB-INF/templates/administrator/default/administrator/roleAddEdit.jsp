<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<c:set var="edit" value="${not empty roleAddEditForm.roleID && roleAddEditForm.roleID != '0'}"/>
<html:form action="${edit ? '/RoleEdit' : '/RoleAdd'}" method="post">
<c:if test="${edit}"><html:hidden property="roleID"/></c:if>
<p>Code <html:text property="code"/></p>
<p>Name <html:text property="name"/></p>
<p>Description <html:textarea property="description"/></p>
<p><html:submit value="Save"/></p>
</html:form>
<p><a href="${pageContext.request.contextPath}/administrator/Role.do">Roles</a></p>
