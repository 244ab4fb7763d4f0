<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<form action="<c:url value="/administrator/SettingsPayment.do"/>" method="post">
<p>paymentRequired <input type="text" name="paymentRequired" value="<c:out value="${settings.map['paymentRequired']}"/>"></p>
<p>securityCodeRequired <input type="text" name="securityCodeRequired" value="<c:out value="${settings.map['securityCodeRequired']}"/>"></p>
<p>checkPaymentProcessorMessage <input type="text" name="checkPaymentProcessorMessage" value="<c:out value="${settings.map['checkPaymentProcessorMessage']}"/>"></p>
<p>useImageVerificationWithCCInfo <input type="text" name="useImageVerificationWithCCInfo" value="<c:out value="${settings.map['useImageVerificationWithCCInfo']}"/>"></p>
<%-- Each choice is a processor with its checkout form and form template, saved together in step. --%>
<c:set var="forms" value="${applicationScope.appComponents.getProperty('activePaymentForms').split(',')}"/><c:set var="inForce" value=","/>
<c:forTokens var="p" items="${applicationScope.appComponents.getProperty('activePaymentProcessors')}" delims="," varStatus="s"><c:set var="inForce" value="${inForce}${p} ${forms[s.index]},"/></c:forTokens>
<p>activePaymentProcessors</p>
<c:forTokens var="m" items="CheckPaymentProcessor CheckPaymentForm check;BasicPaymentProcessor PurchaseOrderPaymentForm purchaseOrder;BasicPaymentProcessor BasicPaymentForm basic;AuthorizeNetProcessor AuthorizeNetForm authorizeNet;AuthorizeNetAPIProcessor AuthorizeNetForm authorizeNetAPI;AuthorizeNetDPMProcessor AuthorizeNetDPMForm authorizeNetDPM;authorizeNetCIM.BasicAuthorizeNetCIMProcessor authorizeNetCIM.AuthorizeNetCIMForm authorizeNetCIM;PayPalDirectProcessor PayPalDirectForm paypalDirect;PayPalExpressProcessor PayPalExpressForm paypalExpress;PayPalUKDirectProcessor PayPalUKDirectForm paypalDirectUK;PayPalUKExpressProcessor PayPalUKExpressForm paypalExpressUK;PayflowLinkProcessor PayflowLinkForm payflowLink;PayflowProProcessor PayflowProForm payflowPro;PayflowProACHProcessor PayflowProACHForm payflowProACH;cresecure.CRESecureProcessorImpl cresecure.CRESecureForm creSecure;paypoint.PaypointProcessor paypoint.PaypointForm paypoint" delims=";"><c:set var="e" value="${m.split(' ')}"/>
<c:set var="pf" value="com.dalsara.commerce.businessobjects.payment.${e[0]} com.dalsara.commerce.customer.payment.${e[1]}"/><p><label><input type="checkbox" name="activePaymentProcessors" value="${pf} ${e[2]}"${inForce.contains(','.concat(pf).concat(',')) ? ' checked' : ''}> <c:out value="${e[0]} (${e[1]})"/></label></p></c:forTokens>
<c:forTokens items="capturePaymentsWhenOrderStatusChanges,orderStatusForCapturingPayments,preventStatusChangeIfPaymentCaptureFails,firstDataClientCertificatePath,firstDataComments" delims="," var="n"><p>${n} <input type="text" name="${n}" value="<c:out value="${settings.map[n]}"/>"></p></c:forTokens>
<p><input type="submit" value="Save"></p>
</form>
