<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<c:set var="f" value="${templateAddEditForm}"/><c:set var="edit" value="${not empty f.templateID && f.templateID != '0'}"/>
<html:form action="${edit ? '/TemplateEdit' : '/TemplateAdd'}" method="post">
<c:if test="${edit}"><html:hidden property="templateID"/></c:if>
<p>Code <html:text property="code"/></p>
<p>Type <html:text property="type"/></p>
<p>Active <html:select property="isActive"><html:option value="true">yes</html:option><html:option value="false">no</html:option></html:select></p>
<p>Subject <html:text property="subject"/></p>
<p>Description <html:text property="description"/></p>
<p>HTML body <html:textarea property="bodyHtml"/></p>
<p>Text body <html:textarea property="bodyText"/></p>
<p><html:submit value="Save"/></p>
</html:form>
<p><a href="${pageContext.request.contextPath}/administrator/Template.do">Templates</a></p>
