/*
 * Charges a credit card through the PayPal UK gateway and reports the outcome as a map whose
 * "resultCode" is "0" on success, PayPal's RESULT code with "resultMessage" on a decline, "10000"
 * when the response has no RESULT, and "10003" when the CVV2 check fails. process takes the
 * transaction type from the "paypalUKPaymentType" setting, sends it with makePayPalCall and parses
 * the reply. For "AA" and "AAS" it authorizes first, tests the CVV2 code with isAuthenticated, and
 * voids or (for "AAS") captures against the returned PNREF. Two base-class hooks are overridden:
 * one builds the request fields from the user's order and card parameters, the other copies
 * response fields onto the Payment.
 */
package com.dalsara.commerce.businessobjects.payment;

import com.dalsara.commerce.businessobjects.order.Order;

import java.util.HashMap;
import java.util.Map;

/**
 * Works with PayPal to process credit card payments.
 *<p>
 *  See {@link com.dalsara.commerce.businessobjects.payment.IPaymentProcessor} 
 *  for more information about payment processors and how to add new ones.
 *</p><p> 
 *  When the "paypalUKPaymentType" setting is "AA" or "AAS", the card is authorized first and the
 *  returned CVV2MATCH code is checked against the "paypalUKCVV2" setting. If that setting is not
 *  empty and does not contain the returned code, the payment is stopped with result code "10003".
 *  With "AAS" a delayed capture follows a successful authorization.
 *</p>
 */
public class PayPalUKDirectProcessor extends BasePayPalNVPProcessor {

    /**
     * @see com.dalsara.commerce.businessobjects.payment.IPaymentProcessor#process(java.util.Map)
     */
    @Override
    public Map process(Map parameters) throws Exception {

        if (log.isInfoEnabled()) {
            log.info("Processing payment.");
        }

        Map result = new HashMap();

        String transactionType = getSettings().getValue("paypalUKPaymentType"); 
        
        String creditCardType = (String)parameters.get("creditCardType");
        // SWITCH and SOLO cards always run as a plain "S" transaction, so they skip the CVV2
        // authorization path and the delayed capture even when the setting asks for them.
        if(null != creditCardType && 
        		(creditCardType.equalsIgnoreCase("SWITCH") || 
        		 creditCardType.equalsIgnoreCase("SOLO")))
        {
        	transactionType = "S";
        }
        
        // The gateway type is kept apart from transactionType so that the configured value (for
        // example "AAS") is still available for the capture test and for the stored record after
        // "A" has been sent.
        String trxtype = transactionType;
        boolean doAuthentication = false;
        
        // if the settings say to authenticate, we're just going to auth first
        if (transactionType.equals("AA") || transactionType.equals("AAS")) {
            trxtype = "A";
            doAuthentication = true;
        }

        // These keys are written into the caller's map, which is reused for the void or capture
        // call with TRXTYPE and PNREF overwritten.
        parameters.put("TRXTYPE", trxtype);
        parameters.put("TENDER", "C");

        String response = makePayPalCall(parameters, "paypalUK");
        if (log.isDebugEnabled()) {
            log.debug("response: "+response);
        }
        Map responseMap = parseResponseData(response);

        String resultCode = (String)responseMap.get("RESULT");

        // A reply with no RESULT field, for example an empty or unparsable response, is reported
        // as "10000" with no message.
        if ((null == resultCode)) {
            result.put("resultCode", "10000");
            return result;
        }

        // Any result other than success is passed back with PayPal's message.
        if (!resultCode.equals("0")) {
            result.put("resultCode", resultCode);
            result.put("resultMessage", (String)responseMap.get("RESPMSG"));
            return result;
        }

        // Starts true so that types other than "AA" and "AAS" succeed without any CVV2 test.
        boolean authenticated = true;
        if (doAuthentication) {
            authenticated = isAuthenticated(responseMap);
        }

        if (!authenticated) {
            // The authorization is already approved at PayPal when this code is returned, so it is
            // voided against its PNREF before the payment is stopped.
            parameters.put("PNREF", (String)responseMap.get("PNREF"));
            parameters.put("TRXTYPE", "V");
            // The void reply is only logged; whatever it says, the caller gets "10003".
            response = makePayPalCall(parameters, "paypalUK");
            if (log.isDebugEnabled()) {
                log.debug("response: "+response);
            }
            result.put("resultCode", "10003");
            if (log.isInfoEnabled()) {
                log.info("Failed authentication: "+result);
            }
            return result;
        }

        // For "AAS", capture the authorized amount with a delayed settlement against its PNREF
        if (transactionType.equals("AAS")) {
            parameters.put("PNREF", (String)responseMap.get("PNREF"));
            parameters.put("TRXTYPE", "D");
            response = makePayPalCall(parameters, "paypalUK");
            if (log.isDebugEnabled()) {
                log.debug("response: "+response);
            }
            // From here responseMap holds the capture reply, so the fields passed on to
            // processSuccessfulTransaction and persisted come from the capture rather than from
            // the authorization.
            responseMap = parseResponseData(response);
            resultCode = (String)responseMap.get("RESULT");
            if ((null == resultCode)) {
                result.put("resultCode", "10000");
                return result;
            }
            if (!resultCode.equals("0")) {
                result.put("resultCode", resultCode);
                result.put("resultMessage", (String)responseMap.get("RESPMSG"));
                return result;
            }
        }

        // Stores the configured type, not the TRXTYPE sent, so a successful "AAS" payment is
        // recorded as "AAS" rather than "A" or "D".
        responseMap.put("transactionType", transactionType);
        processSuccessfulTransaction(parameters, responseMap);
        result.put("resultCode", "0");
        return result;

    }

    /**
     * A missing CVV2MATCH is treated as "X", and the setting is matched with indexOf as a string
     * of accepted codes. With a setting of "YX", a returned "Y" or a missing code passes and "N"
     * fails. A null or empty setting accepts every code.
     */
    public boolean isAuthenticated(Map responseMap) throws Exception {
        // Confirm that the returned CVV2 code is one of the accepted codes
        String cvv2 = (String)responseMap.get("CVV2MATCH");
        if (cvv2 == null) cvv2 = "X";

        String expectedCVV2 = getSettings().getValue("paypalUKCVV2");

        if ((expectedCVV2 != null) 
            && (expectedCVV2.length()>0)) {
            if (expectedCVV2.indexOf(cvv2) == -1) {
                return false;
            }
        }

        return true;
    }

    @Override
    protected Map preparePaypalRequestAcutalPayload(Map params, Map parameters) {
        // The request map is created when the caller passes none. The billing and shipping values
        // come from the current user's order and its first delivery.
        Order order = getUser().getOrder();
        if(null == params){
            params = new HashMap();
        }

        // Every field starts as an empty string, so each address key below is sent even when the
        // order leaves it null.
        String firstname = "";
        String lastname = "";
        String address = "";
        String city = "";
        String companyname = ""; 
        String state = ""; 
        String zip = ""; 
        String country = ""; 
        String email = ""; 
        String shiptofirstname = ""; 
        String shiptolastname = "";
        String nameToShip = "";
        String addressToShip = ""; 
        String cityToShip = ""; 
        String stateToShip = "";
        String zipToShip = "";


        if (order.getFirstName() != null) firstname = order.getFirstName();
        if (order.getLastName() != null) lastname = order.getLastName();
        if (order.getAddress1() != null) address = order.getAddress1();
        // Address2 is joined with a space. When Address1 is null, the street therefore starts with
        // a space, for example " Flat 2".
        if (order.getAddress2() != null) address += " "+order.getAddress2();
        if (order.getCity() != null) city = order.getCity();
        if (order.getOrganization() != null) companyname = order.getOrganization();
        if (order.getState() != null) state = order.getState();
        if (order.getPostalCode() != null) zip = order.getPostalCode();
        if (order.getCountry() != null) country = order.getCountry();
        if (order.getEmail1() != null) email = order.getEmail1();
        if (order.firstDelivery().getFirstName() != null) shiptofirstname = order.firstDelivery().getFirstName();
        if (order.firstDelivery().getLastName() != null) shiptolastname = order.firstDelivery().getLastName();
        if (order.firstDelivery().getFirstName() != null) {
            nameToShip = order.firstDelivery().getFirstName();
        }
        if (order.firstDelivery().getLastName() != null) {
            nameToShip += " "+order.firstDelivery().getLastName();
        }
        if (order.firstDelivery().getAddress1() != null) {
            addressToShip = order.firstDelivery().getAddress1();
        }
        if (order.firstDelivery().getAddress2() != null) {
            addressToShip += " "+order.firstDelivery().getAddress2();
        }
        if( order.firstDelivery().getCity() != null) {
            cityToShip = order.firstDelivery().getCity();
        }
        if (order.firstDelivery().getState() != null) {
            stateToShip = order.firstDelivery().getState();
        }
        if (order.firstDelivery().getPostalCode() != null) {
            zipToShip = order.firstDelivery().getPostalCode();
        }


        // The four amounts are sent as the order's own values, with no check here that they add up
        // to AMT.
        params.put("AMT",order.getTotal().toString());
        params.put("ITEMAMT",order.getSubtotal().toString());
        params.put("TAXAMT",order.getTax().toString());
        params.put("FREIGHTAMT",order.getShipping().toString());

        params.put("ACCT",(String)parameters.get("decryptedNumber"));
        params.put("CVV2",(String)parameters.get("creditCardSecurityCode"));

        String creditCardExpirationYear = (String)parameters.get("creditCardExpirationYear");
        // EXPDATE is the month followed by the third and fourth characters of the year, so a
        // four-digit year adds its last two digits after the month.
        params.put("EXPDATE",(String)parameters.get("creditCardExpirationMonth")+creditCardExpirationYear.substring(2,4));

        String creditCardType = (String)parameters.get("creditCardType");
        // For SWITCH and SOLO the issue number is preferred. Only when it is absent is CARDSTART
        // built from the start month and year, in the same way as EXPDATE.
        if(null != creditCardType && (creditCardType.equalsIgnoreCase("SWITCH") || creditCardType.equalsIgnoreCase("SOLO"))){
            if(null != parameters.get("ccIssueNumber")){
                params.put("CARDISSUE",(String)parameters.get("ccIssueNumber"));
            } else {
                String creditCardStartYear = (String)parameters.get("creditCardStartYear");
                params.put("CARDSTART",(String)parameters.get("creditCardStartMonth")+creditCardStartYear.substring(2,4));
            }
        }

        params.put("FIRSTNAME",firstname);
        params.put("LASTNAME",lastname);
        params.put("COMPANYNAME",companyname);
        params.put("STREET",address);
        params.put("CITY",city);
        params.put("STATE",state);
        params.put("ZIP",zip);
        params.put("COUNTRY",country);
        params.put("EMAIL",email);   
        params.put("SHIPTOFIRSTNAME",shiptofirstname);
        params.put("SHIPTOLASTNAME",shiptolastname);
        params.put("SHIPTOSTREET",addressToShip);
        params.put("SHIPTOCITY",cityToShip);
        params.put("SHIPTOSTATE",stateToShip);
        params.put("SHIPTOZIP",zipToShip);
        params.put("CUSTREF",(String)parameters.get("custRef"));
        params.put("CUSTCODE",(String)parameters.get("customerCode"));
        // CLIENTIP is added only when an address is given, whereas CUSTREF and CUSTCODE are put
        // even when their values are null.
        if(null != parameters.get("ipAddress")){
            params.put("CLIENTIP",(String)parameters.get("ipAddress"));
        }
        params.put("CURRENCY", getSettings().getValue("currencyCode"));
       return params;
    }

    @Override
    protected void setPaymentVariablesToPersist(Payment payment, Map parameters, Map responseMap) {
        String creditCardNumberDisplay = null;
        String decryptedNumber = payment.getDecryptedNumber();
        if(decryptedNumber != null){
            // Keeps only the last four digits behind twelve X characters, so a number ending 1234
            // is stored as "XXXXXXXXXXXX1234".
            creditCardNumberDisplay = "XXXXXXXXXXXX"+decryptedNumber.substring(decryptedNumber.length()-4, decryptedNumber.length());
            payment.setCreditCardNumberDisplay(creditCardNumberDisplay);
        }
        // The comma-separated labels pair by position with value1 to value8 below, ending with
        // RESPMSG for value8.
        payment.setValueFieldLabels("AVSADDR,AVSZIP,CVV2MATCH,RESULT, TRXTYPE,AUTHCODE,PNREF,RESPMSG,");
        payment.setValue1((String)responseMap.get("AVSADDR"));
        payment.setValue2((String)responseMap.get("AVSZIP"));
        payment.setValue3((String)responseMap.get("CVV2MATCH"));
        payment.setValue4((String)responseMap.get("RESULT"));
        payment.setValue5((String)responseMap.get("transactionType"));
        payment.setValue6((String)responseMap.get("AUTHCODE"));
        payment.setValue7((String)responseMap.get("PNREF"));
        payment.setValue8((String)responseMap.get("RESPMSG"));
    }

    
}
