<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<h2>Stored cards</h2>
<c:forEach var="p" items="${paymentProfiles}"><p><c:out value="${p}"/></p></c:forEach>
<p><a href="<c:url value='/AddCIMProfileForm.do'/>">Add a card</a> | <a href="<c:url value='/Account.do'/>">Your account</a></p>
