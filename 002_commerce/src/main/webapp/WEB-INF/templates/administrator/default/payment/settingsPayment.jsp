<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<form action="<c:url value="/administrator/SettingsPayment.do"/>" method="post">
<p>paymentRequired <input type="text" name="paymentRequired" value="<c:out value="${settings.map['paymentRequired']}"/>"></p>
<p>securityCodeRequired <input type="text" name="securityCodeRequired" value="<c:out value="${settings.map['securityCodeRequired']}"/>"></p>
<p>checkPaymentProcessorMessage <input type="text" name="checkPaymentProcessorMessage" value="<c:out value="${settings.map['checkPaymentProcessorMessage']}"/>"></p>
<p>useImageVerificationWithCCInfo <input type="text" name="useImageVerificationWithCCInfo" value="<c:out value="${settings.map['useImageVerificationWithCCInfo']}"/>"></p>
<p>activePaymentProcessors <input type="text" name="activePaymentProcessors" size="80" value="<c:out value="${applicationScope.appComponents.getProperty('activePaymentProcessors')}"/>"></p>
<c:forTokens items="capturePaymentsWhenOrderStatusChanges,orderStatusForCapturingPayments,preventStatusChangeIfPaymentCaptureFails,firstDataClientCertificatePath,firstDataComments" delims="," var="n"><p>${n} <input type="text" name="${n}" value="<c:out value="${settings.map[n]}"/>"></p></c:forTokens>
<p><input type="submit" value="Save"></p>
</form>
