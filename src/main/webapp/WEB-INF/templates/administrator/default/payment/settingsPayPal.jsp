<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<form action="<c:url value="/administrator/SettingsPayPal.do"/>" method="post">
<p>paypalEnvironment <input type="text" name="paypalEnvironment" value="<c:out value="${settings.map['paypalEnvironment']}"/>"></p>
<p>paypalAPIUsername <input type="text" name="paypalAPIUsername" value="<c:out value="${settings.map['paypalAPIUsername']}"/>"></p>
<p>paypalAPIPassword <input type="text" name="paypalAPIPassword" value="<c:out value="${settings.map['paypalAPIPassword']}"/>"></p>
<p>paypalSignature <input type="text" name="paypalSignature" value="<c:out value="${settings.map['paypalSignature']}"/>"></p>
<p>paypalSubject <input type="text" name="paypalSubject" value="<c:out value="${settings.map['paypalSubject']}"/>"></p>
<p>paypalCertificateFile <input type="text" name="paypalCertificateFile" value="<c:out value="${settings.map['paypalCertificateFile']}"/>"></p>
<p>paypalPrivateKeyPassword <input type="text" name="paypalPrivateKeyPassword" value="<c:out value="${settings.map['paypalPrivateKeyPassword']}"/>"></p>
<p>paypalPaymentType <input type="text" name="paypalPaymentType" value="<c:out value="${settings.map['paypalPaymentType']}"/>"></p>
<c:forTokens items="paypalTimeout,paypalMaximumRetries,paypalExpressRedoShipping,sendCartItemsToPayPal" delims="," var="n"><p>${n} <input type="text" name="${n}" value="<c:out value="${settings.map[n]}"/>"></p></c:forTokens>
<p><input type="submit" value="Save"></p>
</form>
