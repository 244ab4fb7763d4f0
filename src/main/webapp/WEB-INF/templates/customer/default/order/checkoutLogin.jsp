<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<h2>Check out</h2>
<form method="post" action="CheckoutLogin.do"><h3>Returning customer</h3><input type="hidden" name="csrfToken" value="${sessionScope.csrfToken}">
<p>User name <input name="userName" value="<c:out value='${loginForm.userName}'/>"></p><p>Password <input type="password" name="decryptedPassword"></p><input type="submit" value="Log in"></form>
<form method="post" action="CheckoutRegister.do"><h3>New customer</h3><input type="hidden" name="csrfToken" value="${sessionScope.csrfToken}">
<p>User name <input name="userName" value="<c:out value='${registerForm.userName}'/>"></p><p>E-mail <input name="email1" value="<c:out value='${registerForm.email1}'/>"></p>
<p>Password <input type="password" name="decryptedPassword"></p><p>Confirm password <input type="password" name="confirmPassword"></p><jsp:include page="/WEB-INF/templates/customer/default/captcha.jsp"><jsp:param name="setting" value="useImageVerificationWithRegistrations"/></jsp:include><input type="submit" value="Register"></form>
<c:if test="${settings.map['forceLogin'] != '1'}"><p><a id="declineLogin" href="CheckoutDeclineLogin.do">Check out without an account</a></p></c:if>
