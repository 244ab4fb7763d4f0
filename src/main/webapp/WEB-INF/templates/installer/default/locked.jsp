<%@ page contentType="text/html; charset=UTF-8" %>
<p id="installerLocked">The installer is locked. Set lockInstaller=false in WEB-INF/classes/appSettings.properties to run it again.</p>
<p><a href="${pageContext.request.contextPath}/Welcome.do">Store</a></p>
