<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<c:set var="f" value="${skuAddEditForm}"/><c:set var="adding" value="${empty f.skuID or f.skuID == '0'}"/>
<form id="skuForm" method="post" action="<c:url value='${adding ? "/administrator/SKUAdd.do" : "/administrator/SKUEdit.do"}'/>">
<c:if test="${not adding}"><input type="hidden" name="skuID" value="<c:out value='${f.skuID}'/>"><p>SKU ID <span id="skuID"><c:out value="${f.skuID}"/></span></p></c:if>
<p>productID <select name="productID"><option value="">none</option><c:forEach var="p" items="${productNamesCodesIDs}"><option value="${p.productID}" ${f.productID == p.productID ? 'selected' : ''}><c:out value="${p.code}"/></option></c:forEach></select></p>
<c:forEach var="k" begin="1" end="5"><c:set var="n" value="attributeOption${k}"/><c:set var="cur" value="${f[n]}"/>
<p><c:out value="${n}"/> <select name="${n}"><option value="">none</option><c:forEach var="a" items="${attributes}"><c:forEach var="o" items="${a.attributeOptions}"><c:set var="v" value="${a.attributeID}|${o.optionID}"/><option value="${v}" ${cur == v ? 'selected' : ''}><c:out value="${a.attributeCode}: ${o.optionCode}"/></option></c:forEach></c:forEach></select></p></c:forEach>
<c:forEach var="n" items="skuNumber,skuName,skuMessage,trackInventory,inventoryLevel,notes,extra1,extra2,extra3">
<p><c:out value="${n}"/> <input type="text" name="${n}" value="<c:out value='${f[n]}'/>"></p></c:forEach>
<p><c:choose><c:when test="${adding}"><input type="submit" name="addSubmit" value="Add"></c:when><c:otherwise><input type="submit" name="editSubmit" value="Save"></c:otherwise></c:choose></p>
</form>
<p><a href="<c:url value='/administrator/SKU.do?parentIDField=productID&amp;productID=${f.productID}'/>">SKUs</a></p>
