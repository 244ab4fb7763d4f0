package com.dalsara.commerce.businessobjects.payment;

import com.dalsara.commerce.businessobjects.order.Order;
import com.dalsara.commerce.businessobjects.order.OrderDelivery;
import com.dalsara.commerce.businessobjects.payment.paypal.PayPalConstants;

import java.util.HashMap;
import java.util.Map;

/**
 * Works with PayPal to process PayPal Express Checkout payments.
 *<p>
 *  See {@link com.dalsara.commerce.businessobjects.payment.IPaymentProcessor} 
 *  for more information about payment processors and how to add new ones.
 *</p><p>
 *
 * The process method calls processDoExpressCheckoutPayment.
 *
 * The express steps:
 *
 * processSetExpressCheckout  - the first step of express checkout
 * processGetExpressCheckoutDetails 
 * processDoExpressCheckoutPayment
 *</p><p>
 * The PayPal token and payer ID are kept in the user's custom map, so they only
 * last for the current session.
 *</p>
 */
public class PayPalUKExpressProcessor extends BasePayPalNVPProcessor implements IPayPalExpressPaymentProcessor { 

    /**
     * Each express step sets these fields before it calls PayPal. They hold per-call state on the
     * instance, so one instance should serve one call at a time.
     */
    private String currentTender = null;

    // our operation codes for paypal
    private String currentExpressStep = null;

    /**
     * @see com.dalsara.commerce.businessobjects.payment.IPaymentProcessor#process(java.util.Map)
     */
    @Override
    public Map process(Map parameters) throws Exception { 
        if (log.isInfoEnabled()) { 
            log.info("Processing payment.");
        }

        Map results = processDoExpressCheckoutPayment(parameters);
        return results;
    }

    @Override
    protected Map preparePaypalRequestAcutalPayload(Map params, Map parameters) { 

        // currentExpressStep is null until one of the process methods sets it, so calling this
        // first throws. An unknown step adds no step-specific fields.
        if (currentExpressStep.equals("S")) {
            prepareSetExpressPaypalPayload(params,parameters);
        } else if (currentExpressStep.equals("G")) { 
            prepareGetExpressPaypalPayload(params,parameters);
        } else if (currentExpressStep.equals("D")) { 
            prepareDoExpressPaypalPayload(params,parameters);
        }

        return params;
    }


    protected void prepareGetExpressPaypalPayload(Map params, Map parameters) { 

        // The step letter ("G", "D" or "S") is sent as ACTION.
        params.put("ACTION", currentExpressStep);

        // the token is stored by us in the user's customMap
        params.put("TOKEN", getUser().getCustomMap().get("paypalToken"));

    }

    protected void prepareDoExpressPaypalPayload(Map params, Map parameters) { 
        
        Order order = getUser().getOrder();

        // CURRENCY (string)
        String currency = getSettings().getValue("currencyCode");
        params.put("CURRENCY", currency);

        // ACTION (string)
        params.put("ACTION", currentExpressStep);

        // TOKEN - already obtained, pulled from the user's customMap
        params.put("TOKEN", getUser().getCustomMap().get("paypalToken"));

        // PAYERID - already obtained, pulled from the user's customMap
        params.put("PAYERID", getUser().getCustomMap().get("paypalPayerID"));
        
        // the summary amounts are only sent when they add up to the order total
        if ((order.getSubtotal().doubleValue() + order.getShipping().doubleValue() + order.getTax().doubleValue())
            == order.getTotal().doubleValue()) {
            
            // ITEMTOTAL (string)
            String itemTotalString = order.getSubtotal().toString();
            // The subtotal goes in as ITEMTOTAL, while the direct processor sends it as ITEMAMT.
            params.put("ITEMTOTAL", itemTotalString);
            
            // SHIPPING (string)
            String shippingTotalString = order.getShipping().toString();
            params.put("FREIGHTAMT", shippingTotalString);
            
            // TAX (string)
            String taxTotalString = order.getTax().toString();
            params.put("TAXAMT", taxTotalString);

        }

        // ORDERDESC = the storename and order id for matching purposes and log reporting
        params.put(PayPalConstants.ORDER_DESC, getSettings().getValue("storeName")+"("+order.getOrderID()+")");
    }
              

    protected void prepareSetExpressPaypalPayload(Map params, Map parameters) { 

        // the order subtotal is passed back through the return URL as the amount
        String orderTotalString = getUser().getOrder().getSubtotal().toString();

        // CURRENCY (string)
        String currency = getSettings().getValue("currencyCode");
        params.put("CURRENCY", currency);
 
        // ACTION (string)
        params.put("ACTION", currentExpressStep);

        // RETURNURL (string) - we will add params to give context back to paypal when they redirect it
        String secureURL = getSettings().getValue("customerSecureURL");
        String returnURL = secureURL + "/PayPalExpressReturn.do";
        // PARTNER is read from params, so it must already be there when this runs; otherwise the
        // URL carries the text "null".
        params.put(PayPalConstants.RETURNURL, returnURL + "?PARTNER=" + (String) params.get("PARTNER") + "&amount=" + orderTotalString + "&currency=" + currency);

        // CANCELURL (string)
        String customerURL = getSettings().getValue("customerURL");
        String cancelURL = customerURL + "/Cart.do";
        params.put(PayPalConstants.CANCELURL, cancelURL);
        
        // EMAIL, if available
        if (null != getUser() && null != getUser().getCustomer()) { 
            String billingEmail1 = getUser().getCustomer().getBillingEmail1();
            String email1 = getUser().getCustomer().getEmail1();
            // The billing email is preferred, and the account email is used when it is missing.
            String emailId = (null != billingEmail1) ? billingEmail1 : email1;
            if (null != emailId) { 
                params.put("EMAIL", emailId);
            }
        }

    }

    /**
     * Starts an express checkout and stores the returned token in the user's customMap.
     */
    @Override
    public Map processSetExpressCheckout(Map parameters) throws Exception {

        if (log.isInfoEnabled()) { 
            log.info("Processing SetExpressCheckout.");
        }

        if (null == parameters) { 
            parameters = new HashMap();
        }
        // Each step sends the UK certificate path with the request.
        parameters.put("certPath", getSettings().getValue("paypalUKCertPath"));
        currentTender = "P";
        currentExpressStep = "S";
        
        Map result = new HashMap();

        String transactionType = getSettings().getValue("paypalUKPaymentType"); 
        
        String trxtype = transactionType;
        
        // the authenticate payment types are sent as plain authorizations
        if (transactionType.equals("AA") || transactionType.equals("AAS")) {
            // With no CVV2 check in express checkout, "AA" and "AAS" are sent as a plain
            // authorization, and "AAS" never gets a delayed capture here.
            trxtype = "A";
        }
        
        parameters.put("TRXTYPE", trxtype);
        parameters.put("TENDER", currentTender);
        
        String response = makePayPalCall(parameters, "paypalUK");
        if (log.isDebugEnabled()) {
            log.debug("response: "+response);
        }
        Map responseMap = parseResponseData(response);

        // this response should have a RESULT of "0" and a TOKEN
        String resultCode = (String)responseMap.get("RESULT");
        if (resultCode == null) { 
            result.put("resultCode", "10000");
            return result;
        }
        
        // check if we got an error of any kind
        if (!resultCode.equals("0")) {
            // The express steps return the message as a one-element "resultMessages" array, while
            // the direct processor uses a "resultMessage" string.
            String[] resultMessages = new String[1];
            resultMessages[0] = (String)responseMap.get("RESPMSG");
            result.put("resultCode", resultCode);
            result.put("resultMessages", resultMessages);
            return result;
        }
        
        // else keep the token in the user's customMap for the following steps
        if (getUser().getCustomMap() == null) getUser().setCustomMap(new HashMap());
        // The token is stored even if the response has none, and a null token makes the later
        // steps return null.
        getUser().getCustomMap().put("paypalToken", responseMap.get("TOKEN"));
        result.put("resultCode", "0");
        return result;

    }
    

    /**
     * Fetches the payer's details for the stored token and copies them into the user's order.
     * Returns null when no token is stored for the user.
     */
    @Override
    public Map processGetExpressCheckoutDetails(Map parameters) throws Exception {

        if (log.isInfoEnabled()) { 
            log.info("Processing GetExpressCheckoutDetails.");
        }
        
        if (null == parameters) { 
            parameters = new HashMap();
        }
        parameters.put("certPath", getSettings().getValue("paypalUKCertPath"));

        if ((getUser().getCustomMap() == null) || (getUser().getCustomMap().get("paypalToken") == null)) {
            // Returning null, not a result map, means the checkout was never started; callers must
            // check for it.
            return null;
        }

        currentTender = "P";
        currentExpressStep = "G";

        String transactionType = getSettings().getValue("paypalUKPaymentType"); 
        
        String trxtype = transactionType;
        if (transactionType.equals("AA") || transactionType.equals("AAS")) {
            trxtype = "A";
        }
        
        parameters.put("TRXTYPE", trxtype);
        parameters.put("TENDER", currentTender);

        String response = makePayPalCall(parameters, "paypalUK");
        if (log.isDebugEnabled()) {
            log.debug("response: "+response);
        }
        Map responseMap = parseResponseData(response);

        // this response may have a RESULT of "0" or not
        String resultCode = (String)responseMap.get("RESULT");
        Map result = new HashMap();
        
        if (resultCode == null) { 
            result.put("resultCode", "10000");
            return result;
        }
        
        // check if we got an error of any kind
        if (!resultCode.equals("0")) {
            String[] resultMessages = new String[1];
            resultMessages[0] = (String)responseMap.get("RESPMSG");
            result.put("resultCode", resultCode);
            result.put("resultMessages", resultMessages);
            return result;
        }
        
        
        // else persist responseMap into Order and Order Delivery 

        if (log.isDebugEnabled()) {
            log.debug("Successful paypal response - store info in user's order");
        }
        
        OrderDelivery fDelivery = getUser().getOrder().firstDelivery();
        if (responseMap.get("FIRSTNAME") != null) fDelivery.setFirstName((String)responseMap.get("FIRSTNAME"));
        if (responseMap.get("LASTNAME") != null) fDelivery.setLastName((String)responseMap.get("LASTNAME"));
        if (responseMap.get("SHIPTOSTREET") != null) fDelivery.setAddress1((String)responseMap.get("SHIPTOSTREET"));
        if (responseMap.get("SHIPTOCITY") != null) fDelivery.setCity((String)responseMap.get("SHIPTOCITY"));
        if (responseMap.get("SHIPTOSTATE") != null) fDelivery.setState((String)responseMap.get("SHIPTOSTATE"));
        if (responseMap.get("SHIPTOZIP") != null) fDelivery.setPostalCode((String)responseMap.get("SHIPTOZIP"));
        if (responseMap.get("SHIPTOCOUNTRY") != null) fDelivery.setCountry((String)responseMap.get("SHIPTOCOUNTRY"));
        
        // placeholder values for the order's billing address fields, which PayPal does not supply
        getUser().getOrder().setAddress1("[PayPal]");
        getUser().getOrder().setAddress2("[PayPal]");
        getUser().getOrder().setCity("[PayPal]");
        getUser().getOrder().setState("[PayPal]");
        getUser().getOrder().setPostalCode("[PayPal]");
        
        // The first and last name are copied even when null, unlike the delivery fields above,
        // which keep their values.
        getUser().getOrder().setFirstName((String)responseMap.get("FIRSTNAME"));
        getUser().getOrder().setLastName((String)responseMap.get("LASTNAME"));
        
        getUser().getOrder().setOrganization((String)responseMap.get(PayPalConstants.BUSINESS));
        getUser().getOrder().setCountry((String)responseMap.get("SHIPTOCOUNTRY"));
        getUser().getOrder().setPhone1((String)responseMap.get("PHONENUM"));
        getUser().getOrder().setEmail1((String)responseMap.get("EMAIL"));
                                                      
        // extra items we need for calling it back to paypal
        getUser().getCustomMap().put("paypalPayerID", responseMap.get("PAYERID"));
        getUser().getCustomMap().put("paypalPayerStatus", responseMap.get(PayPalConstants.PAYERSTATUS));

        // set response code to be success - this does not mean the payment was a success either
        result.put("resultCode", "0");
        return result;

    }

     
    /**
     * Completes the payment for the stored token and payer ID.
     * Returns null when either is missing for the user.
     */
    @Override
    public Map processDoExpressCheckoutPayment(Map parameters) throws Exception {

        if (log.isInfoEnabled()) { 
            log.info("Processing DoExpressCheckoutPayment.");
        }
        
        if (null == parameters) { 
            parameters = new HashMap();
        }
        parameters.put("certPath", getSettings().getValue("paypalUKCertPath"));

        if ((getUser().getCustomMap() == null) || 
            (getUser().getCustomMap().get("paypalToken") == null) ||
            (getUser().getCustomMap().get("paypalPayerID") == null)) {
            if (log.isInfoEnabled()) { 
                log.info("No token or payer ID for user.");
            }
            // Returning null means setup is incomplete; no call is made to PayPal.
            return null;
        }

        currentTender = "P";
        currentExpressStep = "D";
        
        Map result = new HashMap();

        String transactionType = getSettings().getValue("paypalUKPaymentType"); 
        
        String trxtype = transactionType;
        if (transactionType.equals("AA") || transactionType.equals("AAS")) {
            trxtype = "A";
        }
        
        parameters.put("TRXTYPE", trxtype);
        parameters.put("TENDER", currentTender);

        String response = makePayPalCall(parameters, "paypalUK");
        if (log.isDebugEnabled()) {
            log.debug("response: "+response);
        }
        Map responseMap = parseResponseData(response);

        // this response should have a RESULT of "0"
        String resultCode = (String)responseMap.get("RESULT");
        // The result code is set before the checks, so an error result keeps PayPal's code and a
        // success returns "0".
        result.put("resultCode", resultCode);
        if ((null == resultCode)) {
            result.put("resultCode", "10000");
            return result;
        }

        if (!resultCode.equals("0")) {
            String[] resultMessages = new String[1];
            resultMessages[0] = (String)responseMap.get("RESPMSG");
            result.put("resultMessages", resultMessages);
            return result;
        }

        processSuccessfulTransaction(parameters, responseMap);
        return result;

    }
    
    @Override
    protected void setPaymentVariablesToPersist(Payment payment, Map parameters, Map responseMap){
        // The payment is tied to the session's current order.
        payment.setOrder(getUser().getOrder());
        payment.setValueFieldLabels("Order Total,PayPal Token,Payment Status,"+
              "Message,Payment Type,Transaction Type,Transaction ID,,");
        payment.setValue1(getUser().getOrder().getTotal().toString());
        payment.setValue2((String)responseMap.get("TOKEN"));
        payment.setValue3("PENDING_REASON : "+responseMap.get(PayPalConstants.PENDINGREASON));
        payment.setValue4("User elected to pay with PayPal");
        payment.setValue5((String)responseMap.get(PayPalConstants.PAYMENTTYPE));
        // value6 holds the express step letter, "D" after a completed payment, and not the TRXTYPE
        // sent.
        payment.setValue6(currentExpressStep);
        payment.setValue7((String)responseMap.get("PNREF"));
    }

}
