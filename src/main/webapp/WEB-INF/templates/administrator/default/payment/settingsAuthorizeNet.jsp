<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<form action="<c:url value="/administrator/SettingsAuthorizeNet.do"/>" method="post">
<p>authorizeNetURL <input type="text" name="authorizeNetURL" value="<c:out value="${settings.map['authorizeNetURL']}"/>"></p>
<p>authorizeNetLoginID <input type="text" name="authorizeNetLoginID" value="<c:out value="${settings.map['authorizeNetLoginID']}"/>"></p>
<p>authorizeNetTxKey <input type="text" name="authorizeNetTxKey" value="<c:out value="${settings.map['authorizeNetTxKey']}"/>"></p>
<p>authorizeNetTxType <input type="text" name="authorizeNetTxType" value="<c:out value="${settings.map['authorizeNetTxType']}"/>"></p>
<p>authorizeNetTestRequest <input type="text" name="authorizeNetTestRequest" value="<c:out value="${settings.map['authorizeNetTestRequest']}"/>"></p>
<p>authorizeNetIntegrationMethod <input type="text" name="authorizeNetIntegrationMethod" value="<c:out value="${settings.map['authorizeNetIntegrationMethod']}"/>"></p>
<p>authorizeNetEnableCustomerProfiles <input type="text" name="authorizeNetEnableCustomerProfiles" value="<c:out value="${settings.map['authorizeNetEnableCustomerProfiles']}"/>"></p>
<p>authorizeNetAllowManageProfiles <input type="text" name="authorizeNetAllowManageProfiles" value="<c:out value="${settings.map['authorizeNetAllowManageProfiles']}"/>"></p>
<p>authorizeNetAllowDeleteProfiles <input type="text" name="authorizeNetAllowDeleteProfiles" value="<c:out value="${settings.map['authorizeNetAllowDeleteProfiles']}"/>"></p>
<p>authorizeNetDPMLoginID <input type="text" name="authorizeNetDPMLoginID" value="<c:out value="${settings.map['authorizeNetDPMLoginID']}"/>"></p>
<p>authorizeNetDPMMD5Key <input type="text" name="authorizeNetDPMMD5Key" value="<c:out value="${settings.map['authorizeNetDPMMD5Key']}"/>"></p>
<c:forTokens items="authorizeNetDescription,authorizeNetInvoiceNum,authorizeNetPONumber,authorizeNetCustomerID,authorizeNetDupeTxTimeout,authorizeNetEmailCustomer,authorizeNetEmailMerchant,authorizeNetEnableAcceptJS,authorizeNetDPMDelayOrderProcessing,authorizeNetDPMEmailCustomerConfirmationWhen,authorizeNetCIMDescription,authorizeNetCIMInvoiceNum,authorizeNetCIMHostedMethod,authorizeNetCIMManageProfiles,authorizeNetCIMAllowDeletePayments,authorizeNetHostedAddPaymentProfile,authorizeNetHostedPayText,authorizeNetHostedBgColor,authorizeNetHostedIFrameCommunicatorUrl,authorizeNetHostedRequireBillingAddress,authorizeNetHostedRequireEmail,authorizeNetHostedShowBankAccount,authorizeNetHostedShowBillingAddress,authorizeNetHostedShowCreditCard,authorizeNetHostedShowEmail" delims="," var="n"><p>${n} <input type="text" name="${n}" value="<c:out value="${settings.map[n]}"/>"></p></c:forTokens>
<p><input type="submit" value="Save"></p>
</form>
