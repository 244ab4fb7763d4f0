<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<c:set var="f" value="${productAddEditForm}"/><c:set var="adding" value="${empty f.productID or f.productID == '0'}"/>
<form id="productForm" method="post" enctype="multipart/form-data" action="<c:url value='${adding ? "/administrator/ProductAdd.do" : "/administrator/ProductEdit.do"}'/>">
<c:if test="${not adding}"><input type="hidden" name="productID" value="<c:out value='${f.productID}'/>"><p>Product ID <span id="productID"><c:out value="${f.productID}"/></span></p></c:if>
<c:forEach var="n" items="code,seoCode,name,keywords,shortDescription,description,isActive,unitCost,unitPrice,altPrice,weight,isTaxed,productOrder,header,footer,extra1,extra2,extra3,extra4,extra5,smallImage,mediumImage,largeImage">
<p><c:out value="${n}"/> <input type="text" name="${n}" value="<c:out value='${f[n]}'/>"></p></c:forEach>
<p>primaryCategoryID <select name="primaryCategoryID"><option value="">none</option><c:forEach var="c" items="${categories}"><option value="${c.categoryID}" ${f.primaryCategoryID == c.categoryID ? 'selected' : ''}><c:out value="${c.code}"/></option></c:forEach></select></p>
<p>manufacturerID <select name="manufacturerID"><option value="">none</option><c:forEach var="m" items="${manufacturerCollection}"><option value="${m.manufacturerID}" ${f.manufacturerID == m.manufacturerID ? 'selected' : ''}><c:out value="${m.code}"/></option></c:forEach></select></p>
<p>smallImageUpload <input type="file" name="smallImageUpload"> mediumImageUpload <input type="file" name="mediumImageUpload"> largeImageUpload <input type="file" name="largeImageUpload"></p>
<c:if test="${not empty f.smallImage}"><p><img src="<c:out value='${f.smallImage}'/>" alt="small image"></p></c:if>
<p><c:choose><c:when test="${adding}"><input type="submit" name="addSubmit" value="Add"></c:when><c:otherwise><input type="submit" name="editSubmit" value="Save"></c:otherwise></c:choose></p>
</form>
<p><a href="<c:url value='/administrator/Product.do'/>">Products</a><c:if test="${not adding}"><c:set var="q" value="productID=${f.productID}"/> |
<a href="<c:url value='/administrator/Category.do?${q}&amp;assignments=all'/>">Categories</a> | <a href="<c:url value='/administrator/Attribute.do?${q}&amp;assignments=all'/>">Attributes</a> |
<a href="<c:url value='/administrator/SKU.do?parentIDField=productID&amp;${q}'/>">SKUs</a> (<a id="buildSkus" href="<c:url value='/administrator/SKUBuilder.do?skusToBuild=productSkus&amp;${q}'/>">build</a>) | <a href="<c:url value='/administrator/Discount.do?parentIDField=productID&amp;${q}&amp;assignments=all'/>">Discounts</a> |
<a href="<c:url value='/administrator/ProductSetting.do?${q}'/>">Settings</a> (<a href="<c:url value='/administrator/ProductSettingsDisplay.do?${q}'/>">display</a>, <a href="<c:url value='/administrator/ProductSettingsInventory.do?${q}'/>">inventory</a>) | <a href="<c:url value='/administrator/Product.do?parentIDField=parentProductID&amp;parentProductID=${f.productID}&amp;assignments=all'/>">Related products</a> |
<a href="<c:url value='/administrator/ProductCloneForm.do?${q}'/>">Clone</a> | <a id="delete" href="<c:url value='/administrator/ProductDelete.do?${q}'/>">Delete</a></c:if></p>
<c:if test="${not empty product.productReviews}"><table id="reviews" border="1"><tr><th>Review</th><th>Rating</th><th>Status</th></tr><c:forEach var="pr" items="${product.productReviews}">
<tr><td><a href="<c:url value='/administrator/ProductReviewEditForm.do?productReviewID=${pr.productReviewID}'/>"><c:out value="${empty pr.title ? pr.productReviewID : pr.title}"/></a></td><td><c:out value="${pr.rating}"/></td><td><c:out value="${pr.status}"/></td></tr></c:forEach></table></c:if>
