/*
 * Integrates checkout with the CREsecure hosted payment form and its token charge and validation
 * services. prepareFormURL builds the iframe URL from settings and the current order. After the
 * form completes, process(CRESecureCompleteForm) records a Payment from the form's returned
 * fields. process(Map) instead charges the order's stored card token through
 * chargeNewAuthorization and records the response. Payments are attached to the session user's
 * order and inserted through PaymentDAO, and address-book updates copy card and billing data into
 * a customer address. processPaymentCapture hands capture of auth-only payments to an
 * Authorize.net CIM processor when a setting enables it.
 */
package com.dalsara.commerce.businessobjects.payment.cresecure;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dalsara.commerce.businessobjects.core.ApplicationException;
import com.dalsara.commerce.businessobjects.customer.Customer;
import com.dalsara.commerce.businessobjects.customer.CustomerAddress;
import com.dalsara.commerce.businessobjects.order.Order;
import com.dalsara.commerce.businessobjects.payment.BasePaymentProcessor;
import com.dalsara.commerce.businessobjects.payment.Payment;
import com.dalsara.commerce.businessobjects.payment.PaymentProcessor;
import com.dalsara.commerce.businessobjects.payment.authorizeNetCIM.AuthorizeNetCIMProcessor;
import com.dalsara.commerce.businessobjects.payment.authorizeNetCIM.AuthorizeNetCIMResult;
import com.dalsara.commerce.customer.payment.cresecure.CRESecureCompleteForm;
import com.dalsara.commerce.daos.customer.CustomerGatewayDAO;
import com.dalsara.commerce.daos.payment.PaymentDAO;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * CREsecure Payment Processor integration Implementation
 *
 */
public class CRESecureProcessorImpl extends  BasePaymentProcessor  implements PaymentProcessor, CRESecureProcessor {

    static Log      log                          = LogFactory.getLog( CRESecureProcessorImpl.class );
    /**
     * Comma-separated labels saved with each payment; they name value1 through value9 in order, so
     * transId labels value1 and jsonResult labels value9, even when process(Map) fills those slots
     * from different response fields.
     */
    static final String VALUE_FIELDS = "transId,appCode,CVVMatch,AVSMatch,approvalCode,status,trans_type,tokenId,jsonResult";

    /**
     * Read-only lookup from processor result codes to readable messages, built as an anonymous
     * HashMap subclass and wrapped so any later put throws UnsupportedOperationException.
     */
    public static final Map<String, String> RESULT_CODES = Collections.unmodifiableMap(new HashMap<String, String>() {
		// Needed because the anonymous HashMap subclass inherits Serializable.
		private static final long serialVersionUID = -873849923898961328L;
	{
	 put("100","Merchant Identifier left blank or not valid. Indicates a corrupt or hacked payment form. The transaction was not processed.");
	 put("110","Session Identifier left blank. Indicates a corrupt or hacked payment form. The transaction was not processed.");
	 put("200","Name not present.");
	 put("500","Address one field required but left blank.");
	 put("510","City field required but left blank.");
	 put("520","State field required but left blank.");
	 put("530","ZIP/postal code field required but left blank.");
	 put("531","ZIP/postal code field is invalid.");
	 put("300","Amount not specified or invalid value entered");
	 put("310","Credit card number left blank.");
	 put("315","Credit card number did not pass Mod10.");
	 put("320","Invalid card brand");
	 put("330","Expiration month left blank.");
	 put("340","Expiration year left blank.");
	 put("350","CVV2 field submitted but does not match the card.");
	 put("355","CVV2 field required, but left blank.");
	 put("357","CVV2 field is invalid.");
	 put("360","Card declined by the processor.");
	 put("370","Expiration date invalid.");
	 put("400","Tracer value does not match.");
	 put("600","The Bank name was blank (ACH Only)");
	 put("610","The Routing Number is blank (ACH Only)");
	 put("620","The Checking Account number was blank (ACH Only)");
	 put("640","The Routing Number is invalid (ACH Only)");
	 put("700","Fraudulent Order");
    }});

    /**
     * Records the hosted form's result as a "Received" payment without contacting the processor,
     * and returns a map whose resultCode is "0". getUser().getOrder() must be non-null, because
     * the order is read repeatedly without a check.
     */
    @Override
    public Map process(CRESecureCompleteForm form) throws Exception {
        log.info( "Processing after cre form payment." );
        if (log.isInfoEnabled()) {
            log.info( "Processing payment." );
        }

        // create the payment record for the completed form
        Payment payment = (Payment) getBusinessObjectFactory().createObject( "paymentImplementer" );
        payment.setStatus("Received");
        // When displayCheckoutConfirm is "1", the form was opened with cre_tokenize "store_only"
        // and no amount (see prepareFormURL), so the payment is saved with amount 0.0 and value7
        // "store_only".
        String displayCheckoutConfirm = getSettings().getValue("displayCheckoutConfirm");
        if("1".equals(displayCheckoutConfirm)) {
            payment.setAmount(0.0);
        } else {
            payment.setAmount( getUser().getOrder().getTotal() );
        }
        payment.setCreated(formatDateTime(new Date()));
        payment.setOrder( getUser().getOrder() );
        payment.setProcessorClassName( getClass().getName() );

        payment.setCreditCardNumberDisplay(form.getCcNumber());
        // Expiry is stored as year followed by month, for example year "YY" and month "MM" give
        // "YYMM"; a null part becomes empty, so a missing month leaves only the year.
        String creditCardDate = StringUtils.stripToEmpty(form.getExpYear()) + StringUtils.stripToEmpty(form.getExpMonth());
        payment.setCreditCardDate(creditCardDate);
        payment.setCreditCardName(form.getName());
        payment.setCreditCardType(form.getCcType());
        payment.setPaymentProfileID(form.getCustomerPaymentProfileId());


        // value1 to value8 follow the VALUE_FIELDS order: transId, appCode, CVVMatch, AVSMatch,
        // approvalCode, status, trans_type, tokenId.
        payment.setValue1(form.getTransId());
        payment.setValue2(form.getAppCode());
        payment.setValue3(form.getCVVMatch());
        payment.setValue4(form.getAVSMatch());
        payment.setValue5(form.getApprovalCode());
        payment.setValue6(form.getStatus());
        if("1".equals(displayCheckoutConfirm)) {
            payment.setValue7("store_only");
        } else {
            payment.setValue7(getSettings().getValue("creSecureTransType"));
        }
        payment.setValue8(form.getTokenId());
        String allFields = null;
        try {
            // Only form fields marked with Gson's @Expose are serialized into value9; if
            // serialization fails the error is logged, value9 stays null and the payment is still
            // saved.
            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
            allFields = gson.toJson(form);
        } catch (Exception ex) {
            if (log.isErrorEnabled()) {
				log.error("Exception creating cre json payment data for storage.", ex);
			}
            allFields = null;
        }
        payment.setValue9(allFields);
        payment.setValueFieldLabels(VALUE_FIELDS);
        payment.setOrder(getUser().getOrder());
        // The payment set is created lazily; LinkedHashSet keeps payments in the order they were
        // added, which processPaymentCapture later iterates.
        if (getUser().getOrder().getPayments() == null) {
            getUser().getOrder().setPayments(new LinkedHashSet<Payment>());
        }
        getUser().getOrder().getPayments().add(payment);

        // The DAO is looked up by implementer name here, while process(Map) looks it up by
        // interface class.
        PaymentDAO paymentDAO = (PaymentDAO)getDaoFactory().createDAO("paymentDAOImplementer");
        paymentDAO.setPayment(payment);
        paymentDAO.insertPayment( false );
        Map result = new HashMap();
        result.put("resultCode","0");

        return result;
    }

    /**
     * Charges the card token saved on the order and records the result; from parameters it reads
     * only "ipAddress". A customer address whose payment token matches the order's token supplies
     * the card display fields, and the processor response overrides any of them it returns.
     */
    @Override
    public Map process(Map parameters) throws Exception {
        log.info( "Processing cre token payment." );
        Map result = new HashMap();
        Order order = getUser().getOrder();
        Customer customer = getUser().getCustomer();
        String token = null;
		// With no order the token stays null, so the address search below is skipped.
		if(order != null){
			token = order.getPaymentProfileID();
		}
        CustomerAddress foundAddress = null;
        // The search runs only with a non-blank token and a customer address collection; the first
        // address whose token equals it wins.
        if(StringUtils.isNotBlank(token) && customer != null && customer.getCustomerAddressCollection() != null) {
			for (CustomerAddress addr : (Collection<CustomerAddress>) getUser().getCustomer().getCustomerAddressCollection()) {
				if (StringUtils.isNotBlank(addr.getPaymentToken())) {
					if(token.equals(addr.getPaymentToken())) {
						foundAddress = addr;
						break;
					}
				}
			}
		}

        CRESecureAuthorizationResult authResult = chargeNewAuthorization(getUser().getOrder(), getUser().getCustomer(), (String)parameters.get("ipAddress"));
        // Any code other than "000" stops here, including the "999" that chargeNewAuthorization
        // sets for its own failures; the caller gets the code, message and error, and no payment
        // is recorded.
        if(authResult== null || !"000".equals(authResult.getCode())) {
            result.put("resultCode", authResult.getCode());
            result.put("resultMessage",authResult.getMessage());
            result.put("resultErrorMessage",authResult.getError());
            return result;
        }
        // create the payment record for the authorized charge
        Payment payment = (Payment) getBusinessObjectFactory().createObject( Payment.class );
        payment.setStatus("Received");
        // The full order total is recorded; unlike process(form), this path has no store-only
        // branch.
        payment.setAmount( getUser().getOrder().getTotal() );
        payment.setCreated(formatDateTime(new Date()));
        payment.setOrder( getUser().getOrder() );
        payment.setProcessorClassName( getClass().getName() );


        if(foundAddress != null) {
            payment.setCreditCardNumberDisplay(foundAddress.getCreditCardNumberDisplay());
            payment.setCreditCardDate(foundAddress.getCreditCardDate());
            payment.setCreditCardName(foundAddress.getCreditCardName());
            payment.setCreditCardType(foundAddress.getCreditCardType());
        }


        // Each non-blank response field replaces the value copied from the matched address, so the
        // processor's masked number, expiry, name and type win over stored ones.
        if(StringUtils.isNotBlank(authResult.getMpan())) {
            payment.setCreditCardNumberDisplay(authResult.getMpan());
        }
        if(StringUtils.isNotBlank(authResult.getExp())) {
            payment.setCreditCardDate(authResult.getExp());
        }
        if(StringUtils.isNotBlank(authResult.getName())) {
            payment.setCreditCardName(authResult.getName());
        }
        if(StringUtils.isNotBlank(authResult.getType())) {
            payment.setCreditCardType(authResult.getType());
        }
        // The profile ID is cleared; the card token is kept in value8 instead.
        payment.setPaymentProfileID(null);


        // value1 holds the transaction GUID, value5 the approval code, and value6 the response
        // code, which is "000" here; value2 to value4 are left null.
        payment.setValue1(authResult.getTxnguid());
        payment.setValue2(null);
        payment.setValue3(null);
        payment.setValue4(null);
        payment.setValue5(authResult.getApprovalcode());
        payment.setValue6(authResult.getCode());
        payment.setValue7(getSettings().getValue("creSecureTransType"));
        payment.setValue8(getUser().getOrder().getPaymentProfileID());
        String allFields = null;
        try {
            // Unlike process(form), no @Expose filter is used, so every non-transient field of the
            // authorization result goes into value9.
            Gson gson = new GsonBuilder().create();
            allFields = gson.toJson(authResult);
        } catch (Exception ex) {
            if (log.isErrorEnabled()) {
				log.error("Exception creating cre json payment data for storage.", ex);
			}
            allFields = null;
        }
        payment.setValue9(allFields);
        payment.setValueFieldLabels(VALUE_FIELDS);
        payment.setOrder(getUser().getOrder());
        if (getUser().getOrder().getPayments() == null) {
            getUser().getOrder().setPayments(new LinkedHashSet<Payment>());
        }
        getUser().getOrder().getPayments().add(payment);


        PaymentDAO paymentDAO = getDaoFactory().createDAO(PaymentDAO.class);
        paymentDAO.setPayment(payment);
        paymentDAO.insertPayment( false );
        // "0" is reported only after the payment has been inserted.
        result.put("resultCode","0");
        
        return result;
    }

    /**
     * Copies billing and card details from a completed form into an address and marks it as
     * billing; nothing happens if either argument is null.
     */
    @Override
    public void fillCustomerAddressFromPayment(CustomerAddress address, CRESecureCompleteForm form) {
        if(form == null || address == null) {
            return;
        }

        address.setIsBilling(true);
        if(StringUtils.isNotBlank(form.getName())) {

            // The trimmed name is split at the first run of whitespace into at most two parts:
            // "Ann Marie Lee" gives first name "Ann" and last name "Marie Lee", while a single
            // word sets only the first name and leaves the last name unchanged.
            String [] names = form.getName().trim().split("\\s+", 2);
            if(names.length > 0) {
                address.setFirstName(names[0]);
            }
            if(names.length > 1) {
                address.setLastName(names[1]);
            }
        }
        // Address2 is copied only with a non-blank address1, and then it is overwritten even when
        // the form's address2 is blank or null.
        if(StringUtils.isNotBlank(form.getAddress1())) {
            address.setAddress1(form.getAddress1());
            address.setAddress2(form.getAddress2());
        }
        // Blank form values leave the existing city, state, postal code and country in place.
        if(StringUtils.isNotBlank(form.getCity())) {
            address.setCity(form.getCity());
        }
        if(StringUtils.isNotBlank(form.getProvince())) {
            address.setState(form.getProvince());
        }
        if(StringUtils.isNotBlank(form.getPostal_code())) {
            address.setPostalCode(form.getPostal_code());
        }
        if(StringUtils.isNotBlank(form.getCountry())) {
            address.setCountry(form.getCountry());
        }

        // An address that already has a token keeps it; updateCustomerAddressBook clears the token
        // on a new copy first, so a different token lands on a new address instead.
        if(StringUtils.isNotBlank(form.getTokenId()) && StringUtils.isBlank(address.getPaymentToken())) {
            address.setPaymentToken(form.getTokenId());
        }
        // Unlike the address fields, card fields are always overwritten, and null form values
        // become empty strings.
        address.setCreditCardDate(StringUtils.stripToEmpty(form.getExpYear()) + StringUtils.stripToEmpty(form.getExpMonth()));
        address.setCreditCardName(StringUtils.stripToEmpty(form.getName()));
        address.setCreditCardNumberDisplay(StringUtils.stripToEmpty(form.getCcNumber()));
        address.setCreditCardType(StringUtils.stripToEmpty(form.getCcType()));
    }


    /**
     * Returns the hosted form URL for the order, or null if there is no order. Settings and order
     * fields are collected into parameters, encoded by prepareRequestData and appended after "?"
     * to the creSecureIframeURL setting.
     */
    @Override
    public String prepareFormURL(Order order, Customer customer, String sessionId) throws Exception {

        if(order == null) {
            return null;
        }
        String displayCheckoutConfirm = getSettings().getValue("displayCheckoutConfirm");
        Map<String, String> params = new HashMap<String, String>();
        // Include the collect address setting this one example of one of the options that can be set when the buildForm action is being called.
        params.put("collectAddress", getSettings().getValue( "creSecureCollectAddress"));
        params.put("action","buildForm");
        params.put("merchPass", getSettings().getValue( "creSecureMerchPass" ));
        params.put("trans_type", getSettings().getValue( "creSecureTransType" ));
        // In checkout-confirm mode the card is only tokenized; the amount parameter is also left
        // out below.
        if("1".equals(displayCheckoutConfirm)) {
            params.put("cre_tokenize", "store_only");
        } else {
            params.put("cre_tokenize", getSettings().getValue( "creSecureTokenize"));
        }
        params.put("allowed_types", getSettings().getValue( "creSecureAllowedTypes" ));
        params.put("formType", getSettings().getValue( "creSecureFormType" ));
        params.put("paymentType","");

        // stripToEmpty keeps null order fields out of the query as empty values.
        params.put("address",StringUtils.stripToEmpty(order.getAddress1()));
        params.put("address2",StringUtils.stripToEmpty(order.getAddress2()));
        params.put("city",StringUtils.stripToEmpty(order.getCity()));
        params.put("state",StringUtils.stripToEmpty(order.getState()));
        params.put("zip",StringUtils.stripToEmpty(order.getPostalCode()));

        int customerID = 0;
        // customer_id is sent only for a customer with a positive ID, so guest checkouts omit it.
        if(customer != null && customer.getCustomerID() > 0) {
            customerID = customer.getCustomerID();
            params.put("customer_id",Integer.toString(customerID));
        }
        params.put("customer_email",StringUtils.stripToEmpty(order.getEmail1()));
        params.put("required", getSettings().getValue( "creSecureRequired" ));

        // The name joins first and last with one space when both are present: "Ann" and "Lee" give
        // "Ann Lee", a blank first name gives "Lee", and if both are blank the name is empty.
        String name = "";
        if(StringUtils.isNotBlank(order.getFirstName())) {
            name = order.getFirstName();
        }
        if(StringUtils.isNotBlank(order.getLastName())) {
            if(StringUtils.isNotBlank(name)) {
                name = name + " " + order.getLastName();
            } else {
                name = order.getLastName();
            }
        }
        params.put("name",name);

        // The amount is formatted to two decimals, so 12.5 is sent as "12.50"; a null total sends
        // an empty amount.
        if(!"1".equals(displayCheckoutConfirm)) {
            String amountStringTwoDecimals = "";
            if(order.getTotal() != null) {
                amountStringTwoDecimals = String.format("%.2f", order.getTotal());
            }
            params.put("amount", amountStringTwoDecimals);
        }

        params.put("cy_code","USD");
        params.put("lang","en_US");

        params.put("sessionId", sessionId);
        params.put("orderId",Integer.toString(order.getOrderID()));

        // A CSS path not starting with "http" is treated as relative and prefixed with
        // customerSecureURL, so "/css/cre.css" becomes customerSecureURL + "/css/cre.css"; values
        // starting "http" or "https" are used as given.
        String creSecureCSSURL = getSettings().getValue( "creSecureCSSURL" );
        if(StringUtils.isNotBlank(creSecureCSSURL)) {
            if(!creSecureCSSURL.startsWith("http")) {
                creSecureCSSURL = getSettings().getValue( "customerSecureURL" )+creSecureCSSURL;
            }
            params.put("css_url", creSecureCSSURL);
        }
        String queryString = prepareRequestData(params, true);
        String url = getSettings().getValue( "creSecureIframeURL" ).toString() + "?"+ queryString;
        return url;
    }

    @Override
    public Map requestTransactionResults(String uID) {
        return null;
    }

    /**
     * Posts a charge for the order's saved card token and maps the reply onto a result bean. A
     * missing order or token, a null reply and any exception inside the try all produce code "999"
     * with error "INTERNAL" and a message instead of throwing.
     */
    @Override
    public CRESecureAuthorizationResult chargeNewAuthorization(Order order, Customer customer, String ipAddress) throws Exception {
        CRESecureAuthorizationResult result = new CRESecureAuthorizationResult();
        // Without a card token in paymentProfileID no request is sent.
        if(order == null || StringUtils.isBlank(order.getPaymentProfileID())) {
            result.setCode("999");
            result.setError("INTERNAL");
            result.setMessage("Invalid order or payment information not found.");
            return result;
        }
        Map<String, String> params = new HashMap<String, String>();

        // The merchant password setting is sent as the CREsecure ID, with the API token alongside.
        params.put("CRESecureID", getSettings().getValue( "creSecureMerchPass" ));
        params.put("CRESecureAPIToken", getSettings().getValue( "creSecureAPIToken" ));
        params.put("order_id",Integer.toString(order.getOrderID()));
        String amountStringTwoDecimals = String.format("%.2f", order.getTotal());
        params.put("total_amt",amountStringTwoDecimals);
        params.put("CRE_Card_Token", order.getPaymentProfileID());
        int customerID = 0;
        if(customer != null && customer.getCustomerID() > 0) {
            customerID = customer.getCustomerID();
            params.put("customer_id",Integer.toString(customerID));
        }
        // Postal code and weight are sent only when present; weight goes out as its double text,
        // for example "2.0".
        if(order.getPostalCode() != null) {
            params.put("customer_zip_code",order.getPostalCode());
        }
        params.put("ip_address", ipAddress);
        if(order.getWeight() != null) {
            params.put("total_weight",Double.toString(order.getWeight().doubleValue()));
        }

        try {
            String queryString = prepareRequestData(params, true);
            String creSecureAuthorizationServiceURL = getSettings().getValue( "creSecureAuthorizationServiceURL" );
            String responseData = sendHTTPPost(creSecureAuthorizationServiceURL,queryString,false);


            if(responseData != null) {
                // The reply is read as name=value pairs joined by "&"; each name is lowercased and
                // set as a bean property, so "Code=000&ApprovalCode=A1" calls the code and
                // approvalcode properties with "000" and "A1".
                String data[] = responseData.split("&");
                if(data != null) {
                    for( int i=0 ;i<data.length ;i++ ) {
                        // The tokenizer splits on every "=", so "msg=a=b" sets msg to "a" and then
                        // treats "b" as a further name with an empty value; a pair with nothing
                        // after "=" also gets an empty value.
                        StringTokenizer st = new StringTokenizer( data[i].trim(), "=" );
                        while(st.hasMoreTokens()){
                            String key = st.nextToken();
                            String val = st.hasMoreTokens() ? st.nextToken() : "";
                            try {
                                BeanUtils.setProperty(result, key.toLowerCase(), val);
                            } catch(Exception setex){
                                if(log.isErrorEnabled()) {
                                    log.error("Error setting bean props from result",setex);
                                }
                            }
                        }
                    }
                }
                // The result carries whatever code the processor sent; process(Map) treats only
                // "000" as approved.
                return result;
            } else {
                result.setCode("999");
                result.setError("INTERNAL");
                result.setMessage("Unable to get response from processor.");
                return result;
            }
        } catch (Exception ex) {
            if(log.isErrorEnabled()) {
                log.error("Exception processing payment. ", ex);
            }
            result.setCode("999");
            result.setError("INTERNAL");
            result.setMessage("Exception while processing payment.");
            return result;
        }
    }


    /**
     * Asks the validation service to confirm a transaction ID against the order number and total.
     * The order must be non-null, because it is read before any check. If the reply is null, an
     * empty result is returned without parsing.
     */
    @Override
    public CRESecureValidationResult validateTransaction(Order order, String transactionID) throws Exception {
        CRESecureValidationResult result = new CRESecureValidationResult();
        String creSecureValidationServiceURL = getSettings().getValue( "creSecureValidationServiceURL" );
        Map<String, String> requestData = new HashMap<String, String>();
        requestData.put("CRESecureID", getSettings().getValue( "creSecureMerchPass" ));
        requestData.put("CRESecureAPIToken", getSettings().getValue( "creSecureAPIToken" ));
        requestData.put("order_id",Integer.toString(order.getOrderID()));
        String amountStringTwoDecimals = String.format("%.2f", order.getTotal());
        requestData.put("total_amt",amountStringTwoDecimals);
        requestData.put("trans_id",transactionID);

        String postData = prepareRequestData(requestData, true);
        String responseData = sendHTTPPost(creSecureValidationServiceURL,postData,false);

        if(responseData != null) {
            try {

                String data[] = responseData.split("&");
                if(data != null) {
                    for( int i=0 ;i<data.length ;i++ ) {
                        StringTokenizer st = new StringTokenizer( data[i].trim(), "=" );
                        while(st.hasMoreTokens()){
                            String key = st.nextToken();
                            String val = st.hasMoreTokens() ? st.nextToken() : "";
                            try {
                                BeanUtils.setProperty(result, key.toLowerCase(), val);
                            } catch(Exception setex){
                                if(log.isErrorEnabled()) {
                                    log.error("Error setting bean props from result",setex);
                                }
                            }
                        }
                    }
                }
                // Valid only when status is "success" and both the order and amount match flags
                // are "YES", all compared ignoring case; any other combination sets the error
                // text.
                if("success".equalsIgnoreCase(result.getStatus()) && "YES".equalsIgnoreCase(result.getOrder_id_match()) && "YES".equalsIgnoreCase(result.getTotal_amt_match())) {
                    result.setIsValid(true);
                } else {
                    result.setIsValid(false);
                    result.setError("Error validating payment.");
                    if(log.isErrorEnabled()) {
                        log.error("Error validating payment, null result: " + order.getOrderID());
                    }
                }
            } catch (Exception ex) {
                // On an exception the partly parsed result is replaced by a fresh one marked
                // invalid, so no reply fields reach the caller.
                result = new CRESecureValidationResult();
                result.setValid(false);
                result.setError("Error validating payment.");
                if(log.isErrorEnabled()) {
                    log.error("Exception validating payment, null result: " + order.getOrderID(), ex);
                }
            }
        }
        return result;
    }


    @Override
    public Map transactionReversal() {
        return null;
    }

    /**
     * Saves card and billing data from a completed form into the customer's address book and
     * returns null on every path. It throws ApplicationException if no customer is logged in. The
     * customer is refreshed from the database first, and nothing changes unless that refresh
     * reports resultCode "0".
     */
    @Override
    public Map updateCustomerAddressBook(int customerAddressID, CRESecureCompleteForm form) throws Exception {
        if (log.isInfoEnabled()) {
            log.info( "Updating customer and address book." );
        }

        if(getUser().getCustomer() == null) {
            throw new ApplicationException("User is not logged in; cannot update addresses.");
        }
        CustomerGatewayDAO customerGatewayDAO = (CustomerGatewayDAO)getDaoFactory().createDAO("customerGatewayDAOImplementer");
        Map result = customerGatewayDAO.refreshCustomerFromDatabase( getUser() );
        if(result.get("resultCode") != null && result.get("resultCode").equals("0")) {


            // backup existing customer
            Map existing = PropertyUtils.describe(getUser().getCustomer());

            CustomerAddress foundAddress = null;
            if(getUser() != null && getUser().getCustomer() != null && getUser().getCustomer().getCustomerAddressCollection() != null) {
                for (CustomerAddress addr : (Collection<CustomerAddress>) getUser().getCustomer().getCustomerAddressCollection()) {
                    // Addresses are matched by ID only; when none matches, nothing is changed or
                    // saved.
                    if(customerAddressID == addr.getCustomerAddressID()) {
                        foundAddress = addr;
                        break;
                    }
                }
            }

            if (foundAddress != null) {

                // When the stored address and the form both carry tokens that differ after
                // trimming, for example "T1" and "T2", a new address is added so the old address
                // keeps its own card; the same token, a blank form token or an address with no
                // token updates the found address in place.
                if(StringUtils.isNotBlank(foundAddress.getPaymentToken()) && StringUtils.isNotBlank(form.getTokenId()) && !foundAddress.getPaymentToken().trim().equals(form.getTokenId().trim())) {

                    // create new address
                    CustomerAddress customerAddress = (CustomerAddress) getBusinessObjectFactory().createObject( "customerAddressImplementer" );
                    // The copy keeps the found address's fields; its ID, identifier, customer ID,
                    // token, card fields and default flag are then reset, so it carries only the
                    // new card details.
                    BeanUtils.copyProperties(customerAddress, foundAddress);

                    customerAddress.setCustomerAddressID(0);
                    // The token must be cleared because fillCustomerAddressFromPayment sets a
                    // token only on an address without one.
                    customerAddress.setPaymentToken(null);

                    customerAddress.setCreditCardDate(null);
                    customerAddress.setCreditCardName(null);
                    customerAddress.setCreditCardNumberDisplay(null);
                    customerAddress.setCreditCardType(null);

                    customerAddress.setIdentifier(null);
                    // The copy is never the default, so the default flag stays with the original
                    // address.
                    customerAddress.setIsDefault(false);
                    customerAddress.setCustomerID(0);
                    customerAddress.setCustomer(getUser().getCustomer());

                    fillCustomerAddressFromPayment(customerAddress, form);

                    getUser().getCustomer().getCustomerAddressCollection().add(customerAddress);
                } else {

                    fillCustomerAddressFromPayment(foundAddress, form);
                }


                // All of the customer's addresses are saved together, including any newly added
                // copy.
                result = customerGatewayDAO.updateAddresses( getUser().getCustomer() );
                // Only a non-"0" resultCode triggers the restore; a null result or a missing code
                // leaves the in-memory changes as they are.
                if(result != null && result.get("resultCode") != null && !result.get("resultCode").equals("0")) {
                    BeanUtils.copyProperties(getUser().getCustomer(), existing);
                }
            }
        }
        return null;
    }


    /**
     * Captures an earlier authorization through the Authorize.net CIM processor, but only when
     * creSecureCapturePriorAuthPaymentsViaCIM is "1"; otherwise an empty map is returned. Codes
     * "-1", "-2" and "-3" mean already captured, amount too small and no authorization found.
     */
    @Override
    public Map processPaymentCapture(Order order) throws Exception {
        Map result = new HashMap();
        if("1".equals(getSettings().getValue("creSecureCapturePriorAuthPaymentsViaCIM"))) {
            log.info("Processing CRESecure processPaymentCapture");
            AuthorizeNetCIMProcessor acimp = getBusinessObjectFactory().createObject(AuthorizeNetCIMProcessor.class);


            Collection<Payment> payments = order.getPayments();
            if(payments != null && payments.size() >0 ) {
                log.info("Looking to see if we have a captured payment");
                for(Payment payment: payments) {
                    // Any payment whose value1 is "prior_auth_capture" stops the capture before
                    // authorizations are looked at.
                    if(payment.getValue1()!= null && !payment.getValue1().isEmpty() && payment.getValue1().equals("prior_auth_capture")) {
                        log.info("Found payment with captured code " + payment.getValue1());
                        result.put("resultCode","-1");
                        result.put("resultMessage", "Found payment with captured code " + payment.getValue1());
                        return result;
                    }
                }
                log.info("Looking for payment with authorization code");
                for(Payment payment: payments) {
                    // A payment qualifies when value7 is "auth_only", value1 is non-empty and
                    // value2 or value5 is non-empty; a process(Map) payment qualifies when the
                    // creSecureTransType setting is "auth_only", while store-only payments from
                    // process(form) never qualify.
                    if(payment.getValue7()!= null && !payment.getValue7().isEmpty() && payment.getValue7().equals("auth_only") && payment.getValue1() != null && !payment.getValue1().isEmpty() && (StringUtils.isNotEmpty(payment.getValue2()) || StringUtils.isNotEmpty(payment.getValue5()))) {
                        log.info("Found payment with transaction id " + payment.getValue1()  + " and authorization code " + payment.getValue2());
                        // Only a total above the authorized amount is rejected: with 50.00
                        // authorized, a total of 52.00 returns "-2" and a total of 48.00 goes on
                        // to capture.
                        if(order.getTotal() > payment.getAmount()) {
                            result.put("resultCode","-2");
                            String resultMessage = "Found authorized payment but amount is less than current order total: " + payment.getValue1() + "; payment amount: " + payment.getAmount()+"; order total: "+order.getTotal();
                            result.put("resultMessage", resultMessage);
                            log.info(resultMessage);
                            return result;
                        }

                        AuthorizeNetCIMResult transactionResult = null;
                        Map parameters = new HashMap();
                        // The transaction ID in value1 is what the CIM processor captures.
                        parameters.put("authorizeTransID", payment.getValue1());

                        transactionResult = (AuthorizeNetCIMResult)acimp.processPriorAuthCapture(order, parameters);
                        if (transactionResult.getError()) {
                            Customer customer = null;
                            if(getUser() != null && getUser().getCustomer() != null) {
                                customer = getUser().getCustomer();
                            }
                            // Error details come from the CIM processor's error logging; without a
                            // code, "XX" is returned, and the message may be null.
                            Map error = acimp.logProfileErrors("Authorize.net transaction errors", transactionResult.getMessages(), customer, order, "processingPayment");
                            String resultCode = null;
                            String resultMessage = null;
                            if(error != null) {
                                resultCode = (String)error.get("code");
                                resultMessage = (String)error.get("text");
                            }
                            if(resultCode == null) {
                                resultCode = "XX";
                            }
                            result.put("resultCode", resultCode);
                            result.put("resultMessage", resultMessage);
                            return result;
                        }

                        // A null or "0" profile ID is left off; any other value is parsed as a
                        // long, so non-numeric text throws NumberFormatException to the caller.
                        if(payment.getPaymentProfileID() != null && !payment.getPaymentProfileID().equals("0")) {
                            transactionResult.setPaymentProfileID(Long.parseLong(payment.getPaymentProfileID()));
                        }
                        // The order is added before the call, and the map processSuccessResponse
                        // returns becomes this method's result.
                        parameters.put("order", order);
                        return acimp.processSuccessResponse(parameters, transactionResult, true);

                    }
                }
            }
            // Reached when the order has no payments or none qualify; it is set only when CIM
            // capture is enabled.
            result.put("resultCode","-3");
            result.put("resultMessage","No authorized payment found for the order.");
        }
        return result;
    }

}
