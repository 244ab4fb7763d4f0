<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<h2>Wish lists</h2>
<c:forEach var="w" items="${wishListList}">
<div class="wishList"><h3><c:out value="${w.name}"/></h3><p><c:out value="${w.description}"/></p>
<ul><c:forEach var="p" items="${w.customerWishListProducts}"><li><c:out value="${p.product.name}"/> (<c:out value="${p.product.code}"/>)
<form method="post" action="<c:url value='/WishListDeleteProduct.do'/>"><input type="hidden" name="csrfToken" value="${sessionScope.csrfToken}"><input type="hidden" name="customerWishListID" value="${w.customerWishListID}"><input type="hidden" name="customerWishListProductID" value="${p.customerWishListProductID}"><input type="submit" value="Remove"></form></li></c:forEach></ul>
<p><a class="shareLink" href="<c:url value='/WishList.do'><c:param name='wishID' value='${w.customerWishListID}_${customerWishListProcessor.computeCheck(w)}'/></c:url>">Link to share</a> | <a href="<c:url value='/WishListEditForm.do?customerWishListID=${w.customerWishListID}'/>">Edit</a></p>
<form method="post" action="<c:url value='/WishListDelete.do'/>"><input type="hidden" name="csrfToken" value="${sessionScope.csrfToken}"><input type="hidden" name="customerWishListID" value="${w.customerWishListID}"><input type="submit" value="Delete"></form>
<form method="post" action="<c:url value='/WishListAddProduct.do'/>"><input type="hidden" name="csrfToken" value="${sessionScope.csrfToken}"><input type="hidden" name="customerWishListID" value="${w.customerWishListID}">Product code <input type="text" name="productCode"><input type="submit" value="Add"></form></div>
</c:forEach>
<p><a href="<c:url value='/WishListAddForm.do'/>">New wish list</a> | <a href="<c:url value='/Account.do'/>">Your account</a></p>
