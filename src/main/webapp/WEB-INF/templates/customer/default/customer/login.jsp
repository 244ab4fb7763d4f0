<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<h2>Log in</h2>
<form id="loginForm" method="post" action="<c:url value='/Login.do'/>"><input type="hidden" name="csrfToken" value="${sessionScope.csrfToken}">
<c:set var="orig" value="${empty originalRequest ? loginForm.originalRequest : originalRequest}"/>
<c:if test="${not empty orig}"><input type="hidden" name="originalRequest" value="<c:out value='${orig}'/>"></c:if>
<p>E-mail <input type="text" name="userName" value="<c:out value='${loginForm.userName}'/>"></p>
<p>Password <input type="password" name="decryptedPassword"></p>
<p><label><input type="checkbox" name="rememberMe" value="true"> Remember me</label></p>
<p><input type="submit" value="Log in"></p>
</form>
<h2>New customer</h2>
<p><a href="<c:url value='/RegisterForm.do'/>">Register</a></p>
<h2>Lost password</h2>
<form id="lostPasswordForm" method="post" action="<c:url value='/LostPassword.do'/>"><input type="hidden" name="csrfToken" value="${sessionScope.csrfToken}">
<p>E-mail <input type="text" name="userName"></p>
<p><input type="submit" value="Send"></p>
</form>
