<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<c:set var="f" value="${manufacturerAddEditForm}"/><c:set var="adding" value="${empty f.manufacturerID or f.manufacturerID == '0'}"/>
<form id="manufacturerForm" method="post" action="<c:url value='${adding ? "/administrator/ManufacturerAdd.do" : "/administrator/ManufacturerEdit.do"}'/>">
<c:if test="${not adding}"><input type="hidden" name="manufacturerID" value="<c:out value='${f.manufacturerID}'/>"><p>Manufacturer ID <span id="manufacturerID"><c:out value="${f.manufacturerID}"/></span></p></c:if>
<c:forEach var="n" items="code,name,description,isActive,manufacturerOrder,websiteURL,address1,address2,city,state,postalCode,country,email,phone,isDropShipper,header,footer,extra1,extra2,extra3,smallImage,largeImage">
<p><c:out value="${n}"/> <input type="text" name="${n}" value="<c:out value='${f[n]}'/>"></p></c:forEach>
<p><c:choose><c:when test="${adding}"><input type="submit" name="addSubmit" value="Add"></c:when><c:otherwise><input type="submit" name="editSubmit" value="Save"></c:otherwise></c:choose></p>
</form>
<p><a href="<c:url value='/administrator/Manufacturer.do'/>">Manufacturers</a><c:if test="${not adding}"> | <a href="<c:url value='/administrator/Product.do?parentIDField=parentManufacturerID&amp;parentManufacturerID=${f.manufacturerID}'/>">Products</a> | <a id="delete" href="<c:url value='/administrator/ManufacturerDelete.do?manufacturerID=${f.manufacturerID}'/>">Delete</a></c:if></p>
