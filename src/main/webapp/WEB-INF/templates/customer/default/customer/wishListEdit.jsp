<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<c:set var="f" value="${wishListAddEditForm}"/>
<h2><c:choose><c:when test="${empty f.customerWishListID}">New wish list</c:when><c:otherwise>Edit the wish list</c:otherwise></c:choose></h2>
<form id="wishListForm" method="post" action="<c:url value='${empty f.customerWishListID ? "/WishListAdd.do" : "/WishListEdit.do"}'/>"><input type="hidden" name="csrfToken" value="${sessionScope.csrfToken}">
<input type="hidden" name="customerWishListID" value="<c:out value='${f.customerWishListID}'/>">
<p>Name <input type="text" name="name" value="<c:out value='${f.name}'/>"></p>
<p>Description <textarea name="description"><c:out value="${f.description}"/></textarea></p>
<p><input type="submit" value="Save"></p>
</form>
<p><a href="<c:url value='/AccountWishLists.do'/>">Wish lists</a></p>
