<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<table id="status">
<tr><td>License key installed</td><td id="licenseKeyInstalled"><c:out value="${licenseKeyInstalled}"/></td></tr>
<tr><td>Key file exists</td><td id="twoWayKeyFileExists"><c:out value="${twoWayKeyFileExists}"/></td></tr>
<tr><td>Connected to database</td><td id="connectedToDatabase"><c:out value="${connectedToDatabase}"/></td></tr>
<tr><td>Database objects created</td><td id="databaseObjectsCreated"><c:out value="${databaseObjectsCreated}"/></td></tr>
<tr><td>Log file directory configured</td><td id="logFileDirectoryConfigured"><c:out value="${logFileDirectoryConfigured}"/></td></tr>
<tr><td>Installer locked</td><td id="installerLocked"><c:out value="${installerLocked}"/></td></tr>
</table>
<html:form action="/BasicProcess" method="post">
<h2>Key file</h2>
<p>Create key file <html:select property="createTwoWayKey"><html:option value="true">yes</html:option><html:option value="false">no</html:option></html:select></p>
<p>Key file <html:text property="twoWayKeyFile" size="80"/></p>
<p>Table prefix <html:text property="databaseTablePrefix"/> <html:hidden property="initializeLegacyDAOFactory"/></p>
<h2>Database</h2>
<p>Save database settings <html:select property="doDatabaseSettings"><html:option value="true">yes</html:option><html:option value="false">no</html:option></html:select>
 test connection <html:select property="testConnection"><html:option value="true">yes</html:option><html:option value="false">no</html:option></html:select></p>
<p>Dialect <html:text property="dialect" size="50"/> other <html:text property="otherType"/></p>
<p>Driver <html:text property="databaseDriver" size="50"/> other <html:text property="otherDriver"/></p>
<p>Host <html:text property="databaseHost"/> port <html:text property="databasePort" size="6"/> database <html:text property="databaseName"/></p>
<p>Other URL <html:text property="otherURL" size="60"/> <html:hidden property="databaseURL"/></p>
<p>User <html:text property="databaseUserName"/> password <html:password property="databasePassword" redisplay="false"/></p>
<p>Audit logging <html:select property="enableEnversAuditLogging"><html:option value="false">no</html:option><html:option value="true">yes</html:option></html:select></p>
<h2>Store</h2>
<p>Initialize database <html:select property="doDatabaseInitialize"><html:option value="true">yes</html:option><html:option value="false">no</html:option></html:select>
 test data <html:select property="insertTestData"><html:option value="false">no</html:option><html:option value="true">yes</html:option></html:select></p>
<p>Store name <html:text property="storeName"/> currency <html:text property="currencyCode" size="4"/></p>
<p>Store URL <html:text property="customerURL" size="60"/></p>
<p>Secure store URL <html:text property="customerSecureURL" size="60"/></p>
<p>Administrator URL <html:text property="administratorURL" size="60"/></p>
<h2>Security</h2>
<p>Administrator user <html:text property="administratorUserName"/> password <html:password property="administratorPassword" redisplay="false"/></p>
<p>Payment encryption <html:text property="paymentEncryptionType"/> administrator <html:text property="administratorEncryptionType"/> customer <html:text property="customerEncryptionType"/> (oneWay, twoWay, keyPair, notStored)</p>
<h2>Log file</h2>
<p>Configure <html:select property="doLogFileDirectory"><html:option value="true">yes</html:option><html:option value="false">no</html:option></html:select>
 directory <html:text property="logFileDirectory" size="60"/></p>
<p><html:hidden property="lockInstaller"/><html:submit value="Install"/></p>
</html:form>
<p><html:link action="/StoreSettingsForm">Store settings only</html:link> | <html:link action="/SecuritySettingsForm">Security settings only</html:link></p>
