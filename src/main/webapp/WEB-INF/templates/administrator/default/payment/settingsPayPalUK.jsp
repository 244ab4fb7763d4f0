<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/functions" prefix="fn" %>
<form action="<c:url value="/administrator/SettingsPayPalUK.do"/>" method="post">
<p>paypalUKHostAddress <input type="text" name="paypalUKHostAddress" value="<c:out value="${settings.map['paypalUKHostAddress']}"/>"></p>
<p>paypalUKHostPort <input type="text" name="paypalUKHostPort" value="<c:out value="${settings.map['paypalUKHostPort']}"/>"></p>
<p>paypalUKPartner <input type="text" name="paypalUKPartner" value="<c:out value="${settings.map['paypalUKPartner']}"/>"></p>
<p>paypalUKVendor <input type="text" name="paypalUKVendor" value="<c:out value="${settings.map['paypalUKVendor']}"/>"></p>
<p>paypalUKUser <input type="text" name="paypalUKUser" value="<c:out value="${settings.map['paypalUKUser']}"/>"></p>
<p>paypalUKPassword <input type="text" name="paypalUKPassword" value="<c:out value="${settings.map['paypalUKPassword']}"/>"></p>
<p>paypalUKPaymentType <input type="text" name="paypalUKPaymentType" value="<c:out value="${settings.map['paypalUKPaymentType']}"/>"></p>
<p>paypalUKCertPath <input type="text" name="paypalUKCertPath" value="<c:out value="${settings.map['paypalUKCertPath']}"/>"></p>
<p>paypalUKAVSSt <select name="paypalUKAVSStArray" multiple><c:forTokens items="X,Y,N,U" delims="," var="o"><option<c:if test="${fn:contains(settings.map['paypalUKAVSSt'],o)}"> selected</c:if>><c:out value="${o}"/></option></c:forTokens></select></p>
<p>paypalUKAVSZip <select name="paypalUKAVSZipArray" multiple><c:forTokens items="X,Y,N,U" delims="," var="o"><option<c:if test="${fn:contains(settings.map['paypalUKAVSZip'],o)}"> selected</c:if>><c:out value="${o}"/></option></c:forTokens></select></p>
<p>paypalUKCVV2 <select name="paypalUKCVV2Array" multiple><c:forTokens items="X,Y,N,U" delims="," var="o"><option<c:if test="${fn:contains(settings.map['paypalUKCVV2'],o)}"> selected</c:if>><c:out value="${o}"/></option></c:forTokens></select></p>
<c:forTokens items="paypalUKTimeout,paypalUKVerbosity,paypalUKProxyAddress,paypalUKProxyPort,paypalUKProxyLogon,paypalUKProxyPassword" delims="," var="n"><p>${n} <input type="text" name="${n}" value="<c:out value="${settings.map[n]}"/>"></p></c:forTokens>
<p><input type="submit" value="Save"></p>
</form>
