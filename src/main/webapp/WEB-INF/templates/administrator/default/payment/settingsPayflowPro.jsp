<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<form action="<c:url value="/administrator/SettingsPayflowPro.do"/>" method="post">
<p>payflowProHostAddress <input type="text" name="payflowProHostAddress" value="<c:out value="${settings.map['payflowProHostAddress']}"/>"></p>
<p>payflowProHostPort <input type="text" name="payflowProHostPort" value="<c:out value="${settings.map['payflowProHostPort']}"/>"></p>
<p>payflowProPartner <input type="text" name="payflowProPartner" value="<c:out value="${settings.map['payflowProPartner']}"/>"></p>
<p>payflowProVendor <input type="text" name="payflowProVendor" value="<c:out value="${settings.map['payflowProVendor']}"/>"></p>
<p>payflowProUser <input type="text" name="payflowProUser" value="<c:out value="${settings.map['payflowProUser']}"/>"></p>
<p>payflowProPassword <input type="text" name="payflowProPassword" value="<c:out value="${settings.map['payflowProPassword']}"/>"></p>
<c:forTokens items="payflowProType,payflowProTimeout,payflowProVerbosity,payflowProProxyAddress,payflowProProxyPort,payflowProProxyLogon,payflowProProxyPassword,payflowProCustRef,payflowProCustomerCode,payflowProPONumber,payflowProComment1,payflowProComment2,payflowProCust1,payflowProFloor1,payflowProCeiling1,payflowProType1,payflowProCust2,payflowProFloor2,payflowProCeiling2,payflowProType2,payflowProCust3,payflowProFloor3,payflowProCeiling3,payflowProType3" delims="," var="n"><p>${n} <input type="text" name="${n}" value="<c:out value="${settings.map[n]}"/>"></p></c:forTokens>
<p><input type="submit" value="Save"></p>
</form>
