<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<html:form action="${empty sessionScope.user.administrator ? '/AdministratorChangePasswordAndLogin' : '/AdministratorChangePassword'}" method="post">
<c:if test="${empty sessionScope.user.administrator}"><p>User name <html:text property="userName"/></p></c:if>
<p>Current password <html:password property="password" redisplay="false"/></p>
<p>New password <html:password property="newDecryptedPassword" redisplay="false"/></p>
<p>Confirm password <html:password property="confirmPassword" redisplay="false"/></p>
<p><html:submit value="Save"/></p>
</html:form>
