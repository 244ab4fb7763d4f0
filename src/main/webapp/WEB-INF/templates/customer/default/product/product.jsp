<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="/WEB-INF/tld/app.tld" prefix="app" %>
<h2 id="productName"><c:out value="${product.name}" escapeXml="false"/></h2>
<p>Code: <span id="productCode"><c:out value="${product.code}"/></span> Price: <span class="price"><c:out value="${empty product.formattedPrice ? product.unitPrice : product.formattedPrice}"/></span></p>
<c:if test="${not empty product.manufacturer}"><p>By <app:link page="/Manufacturer.do?code=${product.manufacturer.code}"><c:out value="${product.manufacturer.name}"/></app:link></p></c:if>
<c:if test="${not empty product.mediumImage}"><img src="<c:out value='${product.mediumImage}'/>" alt=""/></c:if>
<c:if test="${displayAdditionalImages}"><p id="additionalImages"><c:forEach var="ps" items="${product.productSettings}"><c:if test="${ps.value.type == 'IMAGE' and ps.value.name == 'MEDIUM'}"><img src="<c:out value='${ps.value.description}'/>" alt=""/> </c:if></c:forEach></p></c:if>
<div class="description"><c:out value="${product.description}" escapeXml="false"/></div>
<c:if test="${not empty product.skus}"><ul id="skus"><c:forEach var="sku" items="${product.skus}"><li><c:out value="${sku.skuNumber}"/> <c:out value="${sku.skuName}"/></li></c:forEach></ul></c:if>
<form action="<c:url value='/CartAdd.do'/>" method="post"><c:if test="${not empty product.productAttributes}"><ul id="attributes"><c:forEach var="pa" items="${product.productAttributes}"><li><c:out value="${pa.attribute.attributeName}"/>:
<select name="<c:out value='${product.code}|${pa.attribute.attributeCode}'/>"><c:forEach var="o" items="${pa.attribute.attributeOptions}"><option value="<c:out value='${o.optionCode}'/>"><c:out value="${o.optionName}"/></option></c:forEach></select></li></c:forEach></ul></c:if>
<input type="hidden" name="orderProductCodes" value="<c:out value='${product.code}'/>"/><input type="text" name="orderProductQuantities" value="1" size="3"/> <input type="submit" value="Add to cart"/></form>
<c:if test="${not empty product.relatedProducts}"><ul id="related"><c:forEach var="r" items="${product.relatedProducts}"><li><app:link page="/Product.do?code=${r.product.code}"><c:out value="${r.product.name}"/></app:link></li></c:forEach></ul></c:if>
<h3>Reviews</h3>
<c:if test="${countApprovedReviews > 0}"><p>Average <span id="reviewAverage"><c:out value="${productReviewAverage}"/></span> from <c:out value="${countApprovedReviews}"/> review(s).</p></c:if>
<c:forEach var="pr" items="${productReviews}"><c:if test="${pr.status == 1}"><div class="review"><b><c:out value="${pr.title}"/></b> (<c:out value="${pr.rating}"/>/5) <c:out value="${pr.nickname}"/><p><c:out value="${pr.review}"/></p></div></c:if></c:forEach>
<p><app:link page="/ProductReviewForm.do?code=${product.code}">Write a review</app:link></p>
