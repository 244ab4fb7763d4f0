<%@ page contentType="text/html; charset=UTF-8" %>
<p><a href="${pageContext.request.contextPath}/installer/Installer.do">Back to the installer</a></p>
