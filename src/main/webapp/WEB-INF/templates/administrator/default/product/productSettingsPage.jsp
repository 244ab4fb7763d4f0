<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<c:set var="f" value="${empty productSettingsFormInventory ? productSettingsFormDisplay : productSettingsFormInventory}"/>
<form id="productSettingsForm" method="post" action="<c:url value='/administrator/ProductSettings.do'/>">
<input type="hidden" name="productID" value="<c:out value='${param.productID}'/>"><input type="hidden" name="type" value="<c:out value='${f.type}'/>">
<table id="settings" border="1"><tr><th>Setting</th><th>Value</th></tr>
<c:forEach var="code" items="${f.code}" varStatus="s"><c:set var="v" value="${f.value[s.index]}"/><c:forEach var="ps" items="${productSettings}"><c:if test="${ps.code == code}"><c:set var="v" value="${ps.value}"/></c:if></c:forEach>
<tr><td><c:out value="${f.name[s.index]}"/><input type="hidden" name="code" value="<c:out value='${code}'/>"><input type="hidden" name="name" value="<c:out value='${f.name[s.index]}'/>">
<input type="hidden" name="description" value="<c:out value='${f.description[s.index]}'/>"><input type="hidden" name="valueType" value="<c:out value='${f.valueType[s.index]}'/>"></td>
<td><input type="text" name="value" value="<c:out value='${v}'/>"></td></tr></c:forEach></table>
<p><input type="submit" value="Save"></p></form>
<p><a href="<c:url value='/administrator/ProductEditForm.do?productID=${param.productID}'/>">Product</a> | <a href="<c:url value='/administrator/ProductSettingsDisplay.do?productID=${param.productID}'/>">Display settings</a> | <a href="<c:url value='/administrator/ProductSettingsInventory.do?productID=${param.productID}'/>">Inventory settings</a></p>
