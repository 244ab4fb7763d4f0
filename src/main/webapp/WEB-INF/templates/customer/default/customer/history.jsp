<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<h2>Order history</h2>
<table id="orderHistory"><c:forEach var="o" items="${historyList}">
<tr><td><a href="<c:url value='/OrderDetails.do?orderNumber=${o.orderNumber}'/>"><c:out value="${o.orderNumber}"/></a></td><td><c:out value="${o.completed}"/></td><td><c:out value="${o.status}"/></td><td><c:out value="${o.total}"/></td></tr>
</c:forEach></table>
<p><a href="<c:url value='/Account.do'/>">Your account</a></p>
