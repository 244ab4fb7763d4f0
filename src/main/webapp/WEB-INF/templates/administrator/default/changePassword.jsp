<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<c:set var="loggedIn" value="${not empty sessionScope.user.administrator}"/>
<form method="post" action="<c:url value='${loggedIn ? "/administrator/AdministratorChangePassword.do" : "/administrator/AdministratorChangePasswordAndLogin.do"}'/>">
<p>User name <input type="text" name="userName" value="<c:out value='${empty param.userName ? sessionScope.user.administrator.userName : param.userName}'/>"></p>
<p>Current password <input type="password" name="password"></p>
<p>New password <input type="password" name="newDecryptedPassword"></p>
<p>Confirm password <input type="password" name="confirmPassword"></p>
<p><input type="submit" value="Change password"></p>
</form>
