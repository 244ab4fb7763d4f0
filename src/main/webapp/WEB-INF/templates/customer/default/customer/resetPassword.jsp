<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<h2>Reset password</h2>
<form id="resetPasswordForm" method="post" action="<c:url value='/CompleteResetPassword.do'/>"><input type="hidden" name="csrfToken" value="${sessionScope.csrfToken}">
<input type="hidden" name="passwordToken" value="<c:out value='${empty param.passwordToken ? completeResetPasswordForm.passwordToken : param.passwordToken}'/>">
<p>New password <input type="password" name="decryptedPassword"></p>
<p>Confirm password <input type="password" name="confirmPassword"></p>
<p><input type="submit" value="Reset password"></p>
</form>
