<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<c:set var="f" value="${productSettingAddEditForm}"/><c:set var="adding" value="${empty f.productSettingID or f.productSettingID == '0'}"/>
<form id="productSettingForm" method="post" action="<c:url value='${adding ? "/administrator/ProductSettingAdd.do" : "/administrator/ProductSettingEdit.do"}'/>">
<input type="hidden" name="productID" value="<c:out value='${f.productID}'/>"><input type="hidden" name="type" value="<c:out value='${empty f.type ? "USERDEFINED" : f.type}'/>"><c:forEach var="n" items="integerValue,smallValue,mediumValue,textValue"><input type="hidden" name="${n}" value="<c:out value='${f[n]}'/>"></c:forEach>
<c:if test="${not adding}"><input type="hidden" name="productSettingID" value="<c:out value='${f.productSettingID}'/>"></c:if>
<p>valueType <select name="valueType"><c:forEach var="t" items="smallValue,mediumValue,textValue,integerValue,booleanValue"><option value="${t}" ${f.valueType == t ? 'selected' : ''}><c:out value="${t}"/></option></c:forEach></select></p>
<c:forEach var="n" items="code,name,description,value"><p><c:out value="${n}"/> <input type="text" name="${n}" value="<c:out value='${f[n]}'/>"></p></c:forEach>
<p><c:choose><c:when test="${adding}"><input type="submit" name="addSubmit" value="Add"></c:when><c:otherwise><input type="submit" name="editSubmit" value="Save"></c:otherwise></c:choose></p>
</form>
<p><a href="<c:url value='/administrator/ProductSetting.do?productID=${f.productID}'/>">Product settings</a></p>
