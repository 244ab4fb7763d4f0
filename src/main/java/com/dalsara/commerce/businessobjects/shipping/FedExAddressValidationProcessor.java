/*
 * Checks the first delivery address of the current user's order against the FedEx address
 * validation web service. validateAddress first makes sure the feature is switched on and the
 * credentials are set, and returns null if not. Otherwise it builds a request from the settings
 * and the order, points the Axis service locator at the configured or default endpoint, and sends
 * the request. When the reply's highest severity is SUCCESS, NOTE or WARNING, the proposed address
 * fields go into the result map, and the notifications of every reply become errors and messages
 * lists. Credentials come from the address-validation settings, falling back to the general FedEx
 * settings; the same rule is coded in three places.
 */
package com.dalsara.commerce.businessobjects.shipping;

import com.fedex.addressvalidation.stub.Address;
import com.fedex.addressvalidation.stub.AddressToValidate;
import com.fedex.addressvalidation.stub.AddressValidationAccuracyType;
import com.fedex.addressvalidation.stub.AddressValidationChangeType;
import com.fedex.addressvalidation.stub.AddressValidationOptions;
import com.fedex.addressvalidation.stub.AddressValidationPortType;
import com.fedex.addressvalidation.stub.AddressValidationReply;
import com.fedex.addressvalidation.stub.AddressValidationRequest;
import com.fedex.addressvalidation.stub.AddressValidationResult;
import com.fedex.addressvalidation.stub.AddressValidationServiceLocator;
import com.fedex.addressvalidation.stub.ClientDetail;
import com.fedex.addressvalidation.stub.Notification;
import com.fedex.addressvalidation.stub.NotificationSeverityType;
import com.fedex.addressvalidation.stub.ProposedAddressDetail;
import com.fedex.addressvalidation.stub.TransactionDetail;
import com.fedex.addressvalidation.stub.VersionId;
import com.fedex.addressvalidation.stub.WebAuthenticationCredential;
import com.fedex.addressvalidation.stub.WebAuthenticationDetail;
import com.dalsara.commerce.businessobjects.core.BaseBusinessProcessor;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.apache.axis.types.PositiveInteger;
import org.apache.axis.utils.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FedExAddressValidationProcessor extends BaseBusinessProcessor implements AddressValidationProcessor {

    static Log log = LogFactory.getLog(FedExAddressValidationProcessor.class);

    /**
     * Callers must tell a null result (validation disabled) apart from a map; a map holds the
     * errors and messages collections in every case, and holds address keys only when the reply
     * severity is accepted. Exceptions from building the request or calling the service reach the
     * caller.
     */
    public Map validateAddress(Map parameters) throws Exception {

        if (!areFedExSettingsOk()) {
            log.info("FedEx settings not configured to do address validation - skipping it.");
            return null;
        }
        Map results = new HashMap();
        AddressValidationRequest request = buildAddressValidationRequest(parameters);
        AddressValidationServiceLocator service = new AddressValidationServiceLocator();
        this.updateEndPoint(service);
        AddressValidationPortType port = service.getAddressValidationServicePort();
        AddressValidationReply reply = port.addressValidation(request);
        // A rejected reply skips the address fields but still reaches the notification step, so
        // the caller can see why it failed in the errors list.
        if (isResponseOk(reply.getHighestSeverity())) {
            results.putAll(processAddressValidationResponse(parameters, reply));
        }
        results.putAll(processNotifications(reply.getNotifications()));
        return results;
    }

    /**
     * True only when the enable setting is exactly the string 1 and all four credential values are
     * non-empty after fallback. For example, if the address-validation account number is set but
     * its meter number is empty, both values come from the general settings; if the general meter
     * number is also empty, the check fails.
     */
    protected boolean areFedExSettingsOk() {

        boolean areFedExSettingsOk = false;
        String enableFedExAddressValidation = getSettings().getValue("enableFedExAddressValidation");
        if (enableFedExAddressValidation != null && enableFedExAddressValidation.equals("1")) {
            // Address validation specific credentials, falling back to the general FedEx ones
            String accountNumber = getSettings().getValue("fedExAccountNumberAddVal");
            String meterNumber = getSettings().getValue("fedExMeterNumberAddVal");
            // The pair falls back together when either value is empty, as the settings page leaves
            // them when only the general FedEx credentials are used.
            if (StringUtils.isEmpty(accountNumber) || StringUtils.isEmpty(meterNumber)) {
                accountNumber = getSettings().getValue("fedExAccountNumber");
                meterNumber = getSettings().getValue("fedExMeterNumber");
            }
            String key = getSettings().getValue("fedExAPIKeyAddVal");
            String password = getSettings().getValue("fedExPasswordAddVal");
            // Key and password fall back as a pair, separately from the account pair, so one pair
            // can come from the address-validation settings and the other from the general ones.
            if (StringUtils.isEmpty(key) || StringUtils.isEmpty(password)) {
                key = getSettings().getValue("fedExAPIKey");
                password = getSettings().getValue("fedExPassword");
            }
            if (!StringUtils.isEmpty(accountNumber) && !StringUtils.isEmpty(meterNumber) && !StringUtils.isEmpty(key)
                    && !StringUtils.isEmpty(password)) {
                areFedExSettingsOk = true;
            }
        }
        return areFedExSettingsOk;
    }

    /**
     * Reads the order's first delivery many times, so the user must have an order whose
     * firstDelivery returns a delivery before this is called.
     */
    protected AddressValidationRequest buildAddressValidationRequest(Map parameters) {

        AddressValidationRequest request = new AddressValidationRequest();
        request.setClientDetail(this.createClientDetail());
        request.setWebAuthenticationDetail(this.createWebAuthenticationDetail());
        VersionId versionId = new VersionId("aval", 2, 0, 0);
        request.setVersion(versionId);
        TransactionDetail transactionDetail = new TransactionDetail();
        // The transaction ID joins the order number and the current time in milliseconds; for
        // order 1001 at time 42 it is 1001-42. Repeated checks of one order get different IDs
        // unless two fall in the same millisecond.
        transactionDetail.setCustomerTransactionId(getUser().getOrder().getOrderNumber() + "-" + System.currentTimeMillis());
        request.setTransactionDetail(transactionDetail);
        Calendar c = Calendar.getInstance();
        request.setRequestTimestamp(c);

        AddressValidationOptions vo = new AddressValidationOptions();
        // Asks for at most five candidate addresses, with medium accuracy for street, directional
        // and company name. It also asks for residential status, which
        // processAddressValidationResponse reads back.
        vo.setMaximumNumberOfMatches(new PositiveInteger("5"));
        vo.setStreetAccuracy(AddressValidationAccuracyType.MEDIUM);
        vo.setDirectionalAccuracy(AddressValidationAccuracyType.MEDIUM);
        vo.setCompanyNameAccuracy(AddressValidationAccuracyType.MEDIUM);
        vo.setRecognizeAlternateCityNames(new Boolean(true));
        vo.setReturnParsedElements(new Boolean(true));
        vo.setCheckResidentialStatus(new Boolean(true));

        request.setOptions(vo);

        AddressToValidate av1 = new AddressToValidate();
        Address customerAddress = new Address();
        // Address2 is sent as a second street line only when it is non-empty, so a blank second
        // line never becomes an empty street entry; the company name below follows the same rule.
        if (getUser().getOrder().firstDelivery().getAddress2() != null && getUser().getOrder().firstDelivery().getAddress2().length() > 0) {
            customerAddress
                    .setStreetLines(new String[] { getUser().getOrder().firstDelivery().getAddress1(),
                            getUser().getOrder().firstDelivery().getAddress2() });
        } else {
            customerAddress.setStreetLines(new String[] { getUser().getOrder().firstDelivery().getAddress1() });
        }
        customerAddress.setCity(getUser().getOrder().firstDelivery().getCity());
        customerAddress.setStateOrProvinceCode(getUser().getOrder().firstDelivery().getState());
        customerAddress.setPostalCode(getUser().getOrder().firstDelivery().getPostalCode());
        customerAddress.setCountryCode(getUser().getOrder().firstDelivery().getCountry());
        av1.setAddress(customerAddress);
        if (getUser().getOrder().firstDelivery().getOrganization() != null && getUser().getOrder().firstDelivery().getOrganization().length() > 0) {
            av1.setCompanyName(getUser().getOrder().firstDelivery().getOrganization());
        }
        // Only one address is sent, under a fixed ID, and the response handling below reads every
        // result without matching it back to this ID.
        av1.setAddressId("Customer Address");
        request.setAddressesToValidate(new AddressToValidate[] { av1 });

        return request;
    }

    /**
     * Uses the same pairwise fallback as areFedExSettingsOk, so the account and meter numbers sent
     * are the ones that check looked at.
     */
    protected ClientDetail createClientDetail() {

        ClientDetail clientDetail = new ClientDetail();
        String accountNumber = getSettings().getValue("fedExAccountNumberAddVal");
        String meterNumber = getSettings().getValue("fedExMeterNumberAddVal");
        if (StringUtils.isEmpty(accountNumber) || StringUtils.isEmpty(meterNumber)) {
            accountNumber = getSettings().getValue("fedExAccountNumber");
            meterNumber = getSettings().getValue("fedExMeterNumber");
        }
        clientDetail.setAccountNumber(accountNumber);
        clientDetail.setMeterNumber(meterNumber);
        return clientDetail;
    }

    /**
     * Key and password use the same pairwise fallback as the settings check before both are
     * wrapped into the authentication detail.
     */
    protected WebAuthenticationDetail createWebAuthenticationDetail() {

        WebAuthenticationCredential wac = new WebAuthenticationCredential();
        String key = getSettings().getValue("fedExAPIKeyAddVal");
        String password = getSettings().getValue("fedExPasswordAddVal");
        if (StringUtils.isEmpty(key) || StringUtils.isEmpty(password)) {
            key = getSettings().getValue("fedExAPIKey");
            password = getSettings().getValue("fedExPassword");
        }
        wac.setKey(key);
        wac.setPassword(password);
        return new WebAuthenticationDetail(wac);
    }

    protected void updateEndPoint(AddressValidationServiceLocator serviceLocator) {

        // An empty or missing URL setting selects the built-in gateway address; otherwise the
        // configured URL replaces the locator's endpoint.
        String endPoint = StringUtils.isEmpty(getSettings().getValue("fedExAddressValidationURL")) ? "https://gateway.fedex.com:443/web-services" : getSettings().getValue("fedExAddressValidationURL");
        if (endPoint != null) {
            serviceLocator.setAddressValidationServicePortEndpointAddress(endPoint);
        }
    }

    /**
     * Flattens the reply into single keys. When several proposed addresses come back, each
     * overwrites the previous one's values, so the map ends with the last proposal processed. Each
     * change type is added as its own key mapped to TRUE, so callers test for a change by its
     * string name.
     */
    protected Map processAddressValidationResponse(Map parameters, AddressValidationReply reply) throws Exception {

        Map results = new HashMap();
        StringBuffer logMessage = new StringBuffer("");
        logMessage.append("Address validation details: ");
        AddressValidationResult[] avr = reply.getAddressResults();
        for (int i = 0; i < avr.length; i++) {
            ProposedAddressDetail[] ad = avr[i].getProposedAddressDetails();
            for (int j = 0; j < ad.length; j++) {
                // Score is stored before the try block, so it survives even when reading the rest
                // of that proposal throws.
                results.put("Score", ad[j].getScore());
                logMessage.append(" Score - " + ad[j].getScore());
                // An exception, such as one from a null residential status, is logged and the loop
                // moves on to the next proposal. Any keys already set from this proposal stay in
                // the map.
                try {
                    results.put("ResidentialStatus", ad[j].getResidentialStatus().getValue());
                    // Only the first street line is returned, so a second proposed line is not
                    // passed back to the caller.
                    results.put("Address1", ad[j].getAddress().getStreetLines(0));
                    results.put("City", ad[j].getAddress().getCity());
                    results.put("StateOrProvinceCode", ad[j].getAddress().getStateOrProvinceCode());
                    results.put("PostalCode", ad[j].getAddress().getPostalCode());
                    results.put("CountryCode", ad[j].getAddress().getCountryCode());
                    logMessage.append("; Address - " + ad[j].getAddress().getStreetLines(0));
                    logMessage.append("; StateOrProvinceCode - " + ad[j].getAddress().getStateOrProvinceCode());
                    logMessage.append("; City - " + ad[j].getAddress().getCity());
                    logMessage.append("; PostalCode - " + ad[j].getAddress().getPostalCode());
                    logMessage.append("; CountryCode - " + ad[j].getAddress().getCountryCode());
                    logMessage.append("; Changes - " + ad[j].getScore());
                    AddressValidationChangeType[] avct = ad[j].getChanges();
                    for (int k = 0; k < avct.length; k++) {
                        results.put(avct[k].toString(), Boolean.TRUE);
                        logMessage.append("; " + avct[k].toString());
                    }
                } catch (Exception e) {
                    log.warn("Exception parsing FedEx address validation response: ", e);
                    log.info(logMessage.toString());
                }
            }
        }
        if (log.isInfoEnabled())
            log.info(logMessage.toString());
        return results;
    }

    /**
     * A null severity counts as failure, and only WARNING, NOTE and SUCCESS are accepted, so
     * ERROR, FAILURE or any other value rejects the reply's address data.
     */
    protected boolean isResponseOk(NotificationSeverityType notificationSeverityType) {

        if (notificationSeverityType == null) {
            return false;
        }
        if (notificationSeverityType.equals(NotificationSeverityType.WARNING) || notificationSeverityType.equals(NotificationSeverityType.NOTE)
                || notificationSeverityType.equals(NotificationSeverityType.SUCCESS)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sorts each notification by severity. ERROR and FAILURE text goes to errors; WARNING and any
     * other severity that is not SUCCESS goes to messages; SUCCESS is only logged. A null or empty
     * array still returns both lists, just empty.
     */
    protected Map processNotifications(Notification[] notifications) {

        Map results = new HashMap();
        Collection messages = new ArrayList();
        Collection errors = new ArrayList();
        if (notifications == null || notifications.length == 0)
            log.info("No notifications returned");
        for (int i = 0; notifications != null && i < notifications.length; i++) {
            Notification n = notifications[i];
            NotificationSeverityType nst = n.getSeverity();
            StringBuffer sb = new StringBuffer("");
            sb.append(n.getMessage());
            sb.append(" (Severity: " + (nst == null ? "null" : nst.getValue()));
            sb.append(" Code: " + n.getCode());
            sb.append(" Source: " + n.getSource() + ")");
            if (nst.getValue() != null && nst.equals(NotificationSeverityType.ERROR)) {
                log.error(sb.toString());
                // One specific error code is replaced by a fixed message asking the customer to
                // pick another delivery method; every other error passes the service's own text
                // through.
                if (n.getCode().equals("8336")) {
                    errors.add("Delivery method not allowed to the specified address. Please choose another.");
                } else {
                    errors.add(n.getMessage());
                }
            } else if (nst.getValue() != null && nst.equals(NotificationSeverityType.FAILURE)) {
                log.error(sb.toString());
                errors.add(n.getMessage());
            } else if (nst.getValue() != null && nst.equals(NotificationSeverityType.WARNING)) {
                log.warn(sb.toString());
                messages.add(n.getMessage());
            } else if (nst.getValue() != null && !nst.equals(NotificationSeverityType.SUCCESS)) {
                log.info(sb.toString());
                messages.add(n.getMessage());
            } else if (nst.getValue() != null && nst.equals(NotificationSeverityType.SUCCESS)) {
                log.info(sb.toString());
            }
        }
        results.put("errors", errors);
        results.put("messages", messages);
        return results;
    }
}
