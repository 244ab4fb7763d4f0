<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<h2>Stored card</h2>
<form method="post" action="<c:url value='/AddCIMProfile.do'/>"><input type="hidden" name="csrfToken" value="${sessionScope.csrfToken}">
<p>Card number <input type="text" name="cardNumber"></p>
<p><input type="submit" value="Save"></p>
</form>
