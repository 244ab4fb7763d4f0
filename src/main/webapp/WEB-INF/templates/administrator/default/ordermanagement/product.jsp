<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<c:if test="${not empty product}"><p id="product"><c:out value="${product.productID} ${product.code} ${product.name} ${product.unitPrice}"/></p></c:if>
