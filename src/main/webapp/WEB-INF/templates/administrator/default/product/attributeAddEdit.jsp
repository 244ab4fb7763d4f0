<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<c:set var="f" value="${attributeAddEditForm}"/><c:set var="adding" value="${empty f.attributeID or f.attributeID == '0'}"/>
<form id="attributeForm" method="post" action="<c:url value='${adding ? "/administrator/AttributeAdd.do" : "/administrator/AttributeEdit.do"}'/>">
<input type="hidden" name="productID" value="<c:out value='${f.productID}'/>">
<c:if test="${not adding}"><input type="hidden" name="attributeID" value="<c:out value='${f.attributeID}'/>"><p>Attribute ID <span id="attributeID"><c:out value="${f.attributeID}"/></span></p></c:if>
<c:if test="${not empty product}"><p>Product <c:out value="${product.code}"/></p></c:if>
<c:forEach var="n" items="attributeCode,attributeName,attributeDescription,attributeIsActive,attributeType,attributeIsRequired,attributeOrder,attributeUnitCost,attributeUnitPrice,attributeAltPrice,attributeWeight,attributeSmallImage,attributeLargeImage,defaultOptionID">
<p><c:out value="${n}"/> <input type="text" name="${n}" value="<c:out value='${f[n]}'/>"></p></c:forEach>
<p><c:choose><c:when test="${adding}"><input type="submit" name="addSubmit" value="Add"></c:when><c:otherwise><input type="submit" name="editSubmit" value="Save"></c:otherwise></c:choose></p>
</form>
<p><a href="<c:url value='/administrator/Attribute.do'/>">Attributes</a><c:if test="${not adding}"> | <a href="<c:url value='/administrator/Option.do?attributeID=${f.attributeID}'/>">Options</a> | <a href="<c:url value='/administrator/Product.do?parentIDField=attributeID&amp;attributeID=${f.attributeID}&amp;assignments=all'/>">Products</a></c:if></p>
