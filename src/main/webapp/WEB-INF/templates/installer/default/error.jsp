<%@ page contentType="text/html; charset=UTF-8" %>
<p id="installerError">The installer could not handle the request.</p>
<p><a href="${pageContext.request.contextPath}/installer/Installer.do">Back to the installer</a></p>
