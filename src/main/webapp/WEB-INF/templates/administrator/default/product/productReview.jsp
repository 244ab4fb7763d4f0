<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<c:set var="f" value="${productReviewAddEditForm}"/><c:set var="r" value="${productReview}"/>
<p>Product <a href="<c:url value='/administrator/ProductEditForm.do?productID=${r.productID}'/>"><c:out value="${r.product.code}"/></a>; rating <c:out value="${r.rating}"/>; by <c:out value="${r.nickname}"/> (<c:out value="${r.email}"/>), <c:out value="${r.created}"/></p>
<form id="productReviewForm" method="post" action="<c:url value='/administrator/ProductReviewEdit.do'/>"><input type="hidden" name="productReviewID" value="<c:out value='${f.productReviewID}'/>">
<p>status <select name="status"><option value="0" ${f.status == '0' ? 'selected' : ''}>waiting</option><option value="1" ${f.status == '1' ? 'selected' : ''}>approved</option></select></p>
<p>title <input type="text" name="title" value="<c:out value='${f.title}'/>"></p>
<p>review <textarea name="review" rows="5" cols="60"><c:out value="${f.review}"/></textarea></p>
<p><input type="submit" name="editSubmit" value="Save"></p></form>
