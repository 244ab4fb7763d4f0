<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<h2>Stored cards</h2>
<c:forEach var="p" items="${cimPaymentProfiles}"><p id="cimProfile${p.customerPaymentProfileId}"><c:out value="${p.cardNumber} ${p.expirationDate}"/>
 <a href="<c:url value='/EditCIMProfileForm.do?cimPaymentProfileID=${p.customerPaymentProfileId}'/>">Edit</a>
 <form method="post" action="<c:url value='/DeleteCIMProfile.do'/>" style="display:inline"><input type="hidden" name="csrfToken" value="${sessionScope.csrfToken}"><input type="hidden" name="cimPaymentProfileID" value="${p.customerPaymentProfileId}"><input type="submit" value="Delete"></form></p></c:forEach>
<p><a href="<c:url value='/AddCIMProfileForm.do'/>">Add a card</a> | <a href="<c:url value='/Account.do'/>">Your account</a></p>
