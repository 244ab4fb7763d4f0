<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<c:set var="edit" value="${not empty userSettingAddEditForm.settingID && userSettingAddEditForm.settingID != '0'}"/>
<html:form action="${edit ? '/UserSettingEdit' : '/UserSettingAdd'}" method="post"><c:if test="${edit}"><html:hidden property="settingID"/></c:if><html:hidden property="type" value="USERDEFINED"/>
<p>Code <html:text property="code"/></p><p>Name <html:text property="name"/></p><p>Description <html:text property="description"/></p>
<p>Value type <html:select property="valueType"><html:option value="smallValue">small</html:option><html:option value="mediumValue">medium</html:option><html:option value="textValue">text</html:option><html:option value="integerValue">integer</html:option></html:select></p>
<p>Small value <html:text property="smallValue"/></p><p>Integer value <html:text property="integerValue"/></p>
<p>Medium value <html:text property="mediumValue"/></p><p>Text value <html:textarea property="textValue"/></p><p><html:submit value="Save"/></p></html:form>
