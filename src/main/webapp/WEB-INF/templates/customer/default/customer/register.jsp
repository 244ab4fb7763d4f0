<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<h2>Register</h2>
<form id="registerForm" method="post" action="<c:url value='/Register.do'/>"><input type="hidden" name="csrfToken" value="${sessionScope.csrfToken}">
<c:if test="${not empty registerForm.originalRequest}"><input type="hidden" name="originalRequest" value="<c:out value='${registerForm.originalRequest}'/>"></c:if>
<p>E-mail <input type="text" name="userName" value="<c:out value='${registerForm.userName}'/>"></p>
<p>Password <input type="password" name="decryptedPassword"></p>
<p>Confirm password <input type="password" name="confirmPassword"></p>
<p><label><input type="checkbox" name="emailerOptInApproval" value="Yes"> Send me news</label></p>
<jsp:include page="/WEB-INF/templates/customer/default/captcha.jsp"><jsp:param name="setting" value="useImageVerificationWithRegistrations"/></jsp:include>
<p><input type="submit" value="Register"></p>
</form>
