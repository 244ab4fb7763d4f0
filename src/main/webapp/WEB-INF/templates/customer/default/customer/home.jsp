<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<h2>Your account</h2>
<p id="customerUserName"><c:out value="${sessionScope.user.customer.userName}"/></p>
<ul>
<li><a href="<c:url value='/AccountAddresses.do'/>">Addresses</a></li>
<li><a href="<c:url value='/AccountPassword.do'/>">Change password</a></li>
<li><a href="<c:url value='/AccountWishLists.do'/>">Wish lists</a></li>
<li><a href="<c:url value='/AccountHistory.do'/>">Order history</a></li>
<li><a href="<c:url value='/AccountDownload.do'/>">Downloads</a></li>
<li><a href="<c:url value='/AccountSavedCarts.do'/>">Saved carts</a></li>
<li><a href="<c:url value='/Logout.do'/>">Log out</a></li>
</ul>
