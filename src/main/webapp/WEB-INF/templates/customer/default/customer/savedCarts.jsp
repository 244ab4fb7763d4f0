<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<h2>Saved carts</h2>
<table id="savedCarts"><c:forEach var="o" items="${savedCartsList}">
<tr><td><c:out value="${o.orderID}"/></td><td><c:out value="${o.lastModified}"/></td><td><a href="<c:url value='/SavedCartRemove.do?orderID=${o.orderID}'/>">Remove</a></td></tr>
</c:forEach></table>
<p><a href="<c:url value='/Account.do'/>">Your account</a></p>
