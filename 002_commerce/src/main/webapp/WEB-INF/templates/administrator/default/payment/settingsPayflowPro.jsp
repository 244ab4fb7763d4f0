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
<p><input type="submit" value="Save"></p>
</form>
