<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<c:set var="f" value="${optionAddEditForm}"/><c:set var="adding" value="${empty f.optionID or f.optionID == '0'}"/>
<form id="optionForm" method="post" enctype="multipart/form-data" action="<c:url value='${adding ? "/administrator/OptionAdd.do" : "/administrator/OptionEdit.do"}'/>">
<input type="hidden" name="attributeID" value="<c:out value='${f.attributeID}'/>"><input type="hidden" name="productID" value="<c:out value='${f.productID}'/>">
<c:if test="${not adding}"><input type="hidden" name="optionID" value="<c:out value='${f.optionID}'/>"><p>Option ID <span id="optionID"><c:out value="${f.optionID}"/></span></p></c:if>
<c:if test="${not empty attribute}"><p>Attribute <c:out value="${attribute.attributeCode}"/></p></c:if>
<c:forEach var="n" items="optionCode,optionName,optionDescription,optionIsActive,optionOrder,optionUnitCost,optionUnitPrice,optionAltPrice,optionWeight,optionSmallImage,optionLargeImage">
<p><c:out value="${n}"/> <input type="text" name="${n}" value="<c:out value='${f[n]}'/>"></p></c:forEach>
<p>smallImageUpload <input type="file" name="smallImageUpload"> largeImageUpload <input type="file" name="largeImageUpload"></p>
<p><c:choose><c:when test="${adding}"><input type="submit" name="addSubmit" value="Add"></c:when><c:otherwise><input type="submit" name="editSubmit" value="Save"></c:otherwise></c:choose></p>
</form>
<p><a href="<c:url value='/administrator/Option.do?attributeID=${f.attributeID}'/>">Options</a></p>
