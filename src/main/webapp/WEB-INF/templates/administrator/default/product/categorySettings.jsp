<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<c:set var="cid" value="${empty category ? param.categoryID : category.categoryID}"/>
<c:set var="f" value="${categorySettingsForm}"/>
<form id="categorySettingsForm" method="post" action="<c:url value='/administrator/CategorySettings.do'/>"><input type="hidden" name="categoryID" value="<c:out value='${cid}'/>"><input type="hidden" name="type" value="<c:out value='${f.type}'/>">
<table id="settings" border="1"><tr><th>Setting</th><th>Value</th></tr>
<c:forEach var="code" items="${f.code}" varStatus="s"><c:set var="v" value="${f.value[s.index]}"/><c:forEach var="cs" items="${categorySettings}"><c:if test="${cs.code == code}"><c:set var="v" value="${cs.value}"/></c:if></c:forEach>
<tr><td><c:out value="${f.name[s.index]}"/><input type="hidden" name="code" value="<c:out value='${code}'/>"><input type="hidden" name="name" value="<c:out value='${f.name[s.index]}'/>">
<input type="hidden" name="description" value="<c:out value='${f.description[s.index]}'/>"><input type="hidden" name="valueType" value="<c:out value='${f.valueType[s.index]}'/>"></td>
<td><input type="text" name="value" value="<c:out value='${v}'/>"></td></tr></c:forEach></table>
<p><input type="submit" value="Save"></p></form>
<table id="allSettings" border="1"><tr><th>Code</th><th>Value</th></tr><c:forEach var="cs" items="${categorySettings}"><tr><td><c:out value="${cs.code}"/></td><td><c:out value="${cs.value}"/></td></tr></c:forEach></table>
<form method="post" action="<c:url value='/administrator/CategorySettingAdd.do'/>"><input type="hidden" name="categoryID" value="<c:out value='${cid}'/>"><input type="hidden" name="type" value="USERDEFINED">
<p>valueType <select name="valueType"><c:forEach var="t" items="smallValue,mediumValue,textValue,integerValue,booleanValue"><option value="${t}"><c:out value="${t}"/></option></c:forEach></select></p>
<c:forEach var="n" items="code,name,description,value"><p><c:out value="${n}"/> <input type="text" name="${n}"></p></c:forEach>
<p><input type="submit" name="addSubmit" value="Add"></p></form>
<p><a href="<c:url value='/administrator/CategoryEditForm.do?categoryID=${cid}'/>">Category</a></p>
