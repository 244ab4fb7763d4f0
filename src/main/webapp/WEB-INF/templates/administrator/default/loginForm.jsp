<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<html:form action="/Login" method="post">
<p>User name <html:text property="userName"/></p>
<p>Password <html:password property="password" redisplay="false"/></p>
<c:set var="orig" value="${empty originalRequest ? loginForm.originalRequest : originalRequest}"/>
<c:if test="${not empty orig}"><input type="hidden" name="originalRequest" value="<c:out value='${orig}'/>"></c:if>
<jsp:include page="/WEB-INF/templates/customer/default/captcha.jsp"><jsp:param name="setting" value="useImageVerificationWithAdminLogins"/></jsp:include>
<p><html:submit value="Log in"/></p>
</html:form>
