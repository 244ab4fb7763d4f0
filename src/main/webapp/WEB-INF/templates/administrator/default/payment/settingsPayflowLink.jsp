<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<form action="<c:url value="/administrator/SettingsPayflowLink.do"/>" method="post">
<p>payflowLinkURL <input type="text" name="payflowLinkURL" value="<c:out value="${settings.map['payflowLinkURL']}"/>"></p>
<p>payflowLinkUserName <input type="text" name="payflowLinkUserName" value="<c:out value="${settings.map['payflowLinkUserName']}"/>"></p>
<p>payflowLinkPartner <input type="text" name="payflowLinkPartner" value="<c:out value="${settings.map['payflowLinkPartner']}"/>"></p>
<p>payflowLinkType <input type="text" name="payflowLinkType" value="<c:out value="${settings.map['payflowLinkType']}"/>"></p>
<c:forTokens items="payflowLinkDescription,payflowLinkInvoiceNumber,payflowLinkPONumber,payflowLinkComment1,payflowLinkComment2" delims="," var="n"><p>${n} <input type="text" name="${n}" value="<c:out value="${settings.map[n]}"/>"></p></c:forTokens>
<p><input type="submit" value="Save"></p>
</form>
