<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/functions" prefix="fn" %>
<form action="<c:url value="/administrator/SettingsPayflowProTransAuth.do"/>" method="post">
<p>payflowProAuth <select name="payflowProAuthArray" multiple><c:forTokens items="S,A" delims="," var="o"><option<c:if test="${fn:contains(settings.map['payflowProAuth'],o)}"> selected</c:if>><c:out value="${o}"/></option></c:forTokens></select></p>
<p>payflowProAuth1 <select name="payflowProAuth1Array" multiple><c:forTokens items="S,A" delims="," var="o"><option<c:if test="${fn:contains(settings.map['payflowProAuth1'],o)}"> selected</c:if>><c:out value="${o}"/></option></c:forTokens></select></p>
<p>payflowProAuth2 <select name="payflowProAuth2Array" multiple><c:forTokens items="S,A" delims="," var="o"><option<c:if test="${fn:contains(settings.map['payflowProAuth2'],o)}"> selected</c:if>><c:out value="${o}"/></option></c:forTokens></select></p>
<p>payflowProAuth3 <select name="payflowProAuth3Array" multiple><c:forTokens items="S,A" delims="," var="o"><option<c:if test="${fn:contains(settings.map['payflowProAuth3'],o)}"> selected</c:if>><c:out value="${o}"/></option></c:forTokens></select></p>
<p>payflowProCountries1 <select name="payflowProCountries1Array" multiple><c:forTokens items="US,CA,GB,DE,FR" delims="," var="o"><option<c:if test="${fn:contains(settings.map['payflowProCountries1'],o)}"> selected</c:if>><c:out value="${o}"/></option></c:forTokens></select></p>
<p>payflowProCountries2 <select name="payflowProCountries2Array" multiple><c:forTokens items="US,CA,GB,DE,FR" delims="," var="o"><option<c:if test="${fn:contains(settings.map['payflowProCountries2'],o)}"> selected</c:if>><c:out value="${o}"/></option></c:forTokens></select></p>
<p>payflowProCountries3 <select name="payflowProCountries3Array" multiple><c:forTokens items="US,CA,GB,DE,FR" delims="," var="o"><option<c:if test="${fn:contains(settings.map['payflowProCountries3'],o)}"> selected</c:if>><c:out value="${o}"/></option></c:forTokens></select></p>
<p><input type="submit" value="Save"></p>
</form>
