<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<form action="<c:url value="/administrator/SettingsCRESecure.do"/>" method="post">
<p>creSecureMerchPass <input type="text" name="creSecureMerchPass" value="<c:out value="${settings.map['creSecureMerchPass']}"/>"></p>
<p>creSecureAPIToken <input type="text" name="creSecureAPIToken" value="<c:out value="${settings.map['creSecureAPIToken']}"/>"></p>
<p>creSecureTransType <input type="text" name="creSecureTransType" value="<c:out value="${settings.map['creSecureTransType']}"/>"></p>
<p>creSecureAllowedTypes <input type="text" name="creSecureAllowedTypes" value="<c:out value="${settings.map['creSecureAllowedTypes']}"/>"></p>
<p>creSecureIframeURL <input type="text" name="creSecureIframeURL" value="<c:out value="${settings.map['creSecureIframeURL']}"/>"></p>
<p>creSecureAuthorizationServiceURL <input type="text" name="creSecureAuthorizationServiceURL" value="<c:out value="${settings.map['creSecureAuthorizationServiceURL']}"/>"></p>
<p>creSecureValidationServiceURL <input type="text" name="creSecureValidationServiceURL" value="<c:out value="${settings.map['creSecureValidationServiceURL']}"/>"></p>
<c:forTokens items="creSecureFormType,creSecureCSSURL,creSecureCollectAddress,creSecureRequired,creSecureTokenize,creSecureCapturePriorAuthPaymentsViaCIM" delims="," var="n"><p>${n} <input type="text" name="${n}" value="<c:out value="${settings.map[n]}"/>"></p></c:forTokens>
<p><input type="submit" value="Save"></p>
</form>
