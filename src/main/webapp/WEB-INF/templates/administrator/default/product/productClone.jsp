<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<c:set var="pid" value="${empty param.productID ? product.productID : param.productID}"/>
<c:if test="${not empty clonedProduct}"><p>Clone: <a id="clone" href="<c:url value='/administrator/ProductEditForm.do?productID=${clonedProduct.productID}'/>"><c:out value="${clonedProduct.code}"/></a></p></c:if>
<form method="post" action="<c:url value='/administrator/ProductClone.do'/>"><input type="hidden" name="productID" value="<c:out value='${pid}'/>">
<p>Product <c:out value="${product.code}"/></p><p>codePrefix <input type="text" name="codePrefix" value="copy-"></p>
<c:forEach var="n" items="cloneAttributes,cloneCategories,cloneRelatedProducts"><p><c:out value="${n}"/> <select name="${n}"><option value="assign">assign</option><option value="none">none</option><c:if test="${n == 'cloneAttributes'}"><option value="copy">copy</option></c:if></select></p></c:forEach>
<p><input type="submit" value="Clone"></p></form>
