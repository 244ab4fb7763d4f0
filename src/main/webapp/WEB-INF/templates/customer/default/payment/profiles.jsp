<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<h2>Stored cards</h2>
<form action="<c:url value="/AuthorizeNetDeleteProfile.do"/>" method="post">
<table border="1"><tr><th>Card</th><th>Expires</th><th></th><th>Delete</th></tr>
<c:forEach items="${paymentProfiles}" var="p"><tr><td><c:out value="${p.payment.creditCard.cardNumber}"/></td><td><c:out value="${p.payment.creditCard.expirationDate}"/></td>
<td><a href="<c:url value="/AuthorizeNetEditProfileForm.do"><c:param name="cimPaymentProfileID" value="${p.customerPaymentProfileId}"/></c:url>">Edit</a></td>
<td><input type="radio" name="deleteID" value="<c:out value="${p.customerPaymentProfileId}"/>"></td></tr></c:forEach></table>
<input type="hidden" name="csrfToken" value="<c:out value="${sessionScope.csrfToken}"/>">
<p><input type="submit" value="Delete"></p></form>
<p><a href="<c:url value="/AuthorizeNetAddProfileForm.do"/>">Add a card</a></p>
