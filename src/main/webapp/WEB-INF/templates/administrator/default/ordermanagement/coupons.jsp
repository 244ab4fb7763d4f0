<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<ul id="coupons"><c:forEach var="x" items="${coupons}"><li><c:out value="${x.couponCode} ${x.name}"/></li></c:forEach></ul>
