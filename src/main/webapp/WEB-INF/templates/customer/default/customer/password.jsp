<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<h2>Change password</h2>
<form id="updatePasswordForm" method="post" action="<c:url value='/UpdatePassword.do'/>"><input type="hidden" name="csrfToken" value="${sessionScope.csrfToken}">
<input type="hidden" name="userName" value="<c:out value='${updatePasswordForm.userName}'/>">
<p>Current password <input type="password" name="currentPassword"></p>
<p>New password <input type="password" name="decryptedPassword"></p>
<p>Confirm password <input type="password" name="confirmPassword"></p>
<p><input type="submit" value="Change password"></p>
</form>
<p><a href="<c:url value='/Account.do'/>">Your account</a></p>
