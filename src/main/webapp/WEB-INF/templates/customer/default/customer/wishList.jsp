<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<h2 id="wishListName"><c:out value="${customerWishList.name}"/></h2>
<p><c:out value="${customerWishList.description}"/></p>
<ul><c:forEach var="p" items="${customerWishList.productListCollection}"><li><a href="<c:url value='/Product.do?code=${p.code}'/>"><c:out value="${p.name}"/></a></li></c:forEach></ul>
