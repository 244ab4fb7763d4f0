<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<c:set var="q" value="${qboSettings}"/><c:set var="m" value="-${q.qboSandboxOrLive}"/><c:set var="dk" value="qboDiscoveryDocumentUrl${m}"/><c:set var="ak" value="qboApiBaseUrl${m}"/>
<table>
<tr><td>Mode</td><td id="qboMode"><c:out value="${q.qboSandboxOrLive}"/></td></tr>
<tr><td>Company (realm) ID</td><td id="qboRealmId"><c:out value="${q.qboRealmId}"/></td></tr>
<tr><td>Access token expires</td><td id="qboAccessTokenExpiration"><c:out value="${q.qboAccessTokenExpiration}"/><c:if test="${q.isAccessTokenExpired}"> (expired)</c:if></td></tr>
<tr><td>Refresh token expires</td><td id="qboRefreshTokenExpiration"><c:out value="${q.qboRefreshTokenExpiration}"/><c:if test="${q.isRefreshTokenExpired}"> (expired)</c:if></td></tr>
</table>
<c:choose><c:when test="${q.clientIdAndSecretDefined}"><p><a id="qboConnect" href="<c:url value='/administrator/QboConnect.do'/>">Connect to QuickBooks Online</a>
<c:if test="${not q.isRefreshTokenExpired}"> | <a id="qboRefresh" href="<c:url value='/administrator/QboRefreshTokens.do'/>">Refresh tokens</a></c:if></p></c:when>
<c:otherwise><p>Enter the client ID and secret of your QuickBooks Online app first.</p></c:otherwise></c:choose>
<form method="post" action="<c:url value='/administrator/QboSettings.do'/>"><table>
<tr><td>Mode</td><td><select name="qboSandboxOrLive"><c:forEach var="o" items="sandbox,live"><option value="${o}"${o == q.qboSandboxOrLive ? ' selected' : ''}>${o}</option></c:forEach></select></td></tr>
<tr><td>Client ID</td><td><input type="text" name="qboOAuth2AppClientId${m}" value="<c:out value='${q.qboOAuth2AppClientId}'/>"></td></tr>
<tr><td>Client secret</td><td><input type="password" name="qboOAuth2AppClientSecret${m}" value="<c:out value='${q.qboOAuth2AppClientSecret}'/>"></td></tr>
<tr><td>Discovery document URL</td><td><input type="text" size="70" name="qboDiscoveryDocumentUrl${m}" value="<c:out value='${settings.map[dk]}'/>"></td></tr>
<tr><td>Accounting API base URL</td><td><input type="text" size="70" name="qboApiBaseUrl${m}" value="<c:out value='${settings.map[ak]}'/>"></td></tr>
<tr><td>Sync orders</td><td><select name="qboSyncOrdersToQbo"><c:forEach var="o" items="Disabled,NewOrderPlaced,OrderStatusChange"><option value="${o}"${o == settings.map['qboSyncOrdersToQbo'] ? ' selected' : ''}>${o}</option></c:forEach></select>
 on status <input type="text" name="qboOrderSyncStatusChange" value="<c:out value="${settings.map['qboOrderSyncStatusChange']}"/>"></td></tr>
</table><input type="submit" value="Save"></form>
