<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<p id="installComplete">The store is installed and the installer is locked.</p>
<p><a href="${pageContext.request.contextPath}/Welcome.do">Store</a> | <a href="${pageContext.request.contextPath}/administrator/LoginForm.do">Administrator</a></p>
