<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<form action="<c:url value="/administrator/SettingsPaypoint.do"/>" method="post">
<p>paypointMerchant <input type="text" name="paypointMerchant" value="<c:out value="${settings.map['paypointMerchant']}"/>"></p>
<p>paypointCallback <input type="text" name="paypointCallback" value="<c:out value="${settings.map['paypointCallback']}"/>"></p>
<p>paypointDeferred <input type="text" name="paypointDeferred" value="<c:out value="${settings.map['paypointDeferred']}"/>"></p>
<p>paypointTestStatus <input type="text" name="paypointTestStatus" value="<c:out value="${settings.map['paypointTestStatus']}"/>"></p>
<p>paypointUseDigest <input type="text" name="paypointUseDigest" value="<c:out value="${settings.map['paypointUseDigest']}"/>"></p>
<p>paypointRemotePassword <input type="text" name="paypointRemotePassword" value="<c:out value="${settings.map['paypointRemotePassword']}"/>"></p>
<p><input type="submit" value="Save"></p>
</form>
