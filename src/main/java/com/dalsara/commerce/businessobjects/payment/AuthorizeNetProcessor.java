/*
 * Sends credit card transactions to Authorize.net and records approved ones against the current
 * user's order. Each public process method writes an x_type into the caller's map and hands it to
 * processTransaction. processTransaction builds the POST fields in initializePostParams, encodes
 * them, posts them to the configured URL and passes the reply to processResponse. processResponse
 * splits the pipe-delimited reply and routes it by response code to the success, declined or error
 * handler. The gatewayPostParams field is the state shared between these steps: it is rebuilt on
 * each call and read right after by processTransaction.
 */
package com.dalsara.commerce.businessobjects.payment;

import com.dalsara.commerce.businessobjects.payment.authorizeNet.AuthorizeNetAIMConstants;
import com.dalsara.commerce.daos.payment.PaymentDAO;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Handles payment processing with Authorize.net.
 */
@Deprecated
public class AuthorizeNetProcessor extends BasePaymentProcessor implements PaymentProcessor {

	static Log log = LogFactory.getLog(AuthorizeNetProcessor.class);
	
	/**
	 * Only 1 and 2 have their own branch in processResponse; 3 and any other parsed code fall to
	 * the default error branch.
	 */
	public static final int RESPONSE_APPROVED = 1;
	public static final int RESPONSE_DECLINED = 2;
	public static final int RESPONSE_ERROR = 3;

	/**
	 * Created afresh by each call to initializePostParams, so no entries carry over from an
	 * earlier transaction.
	 */
	protected Map gatewayPostParams = null;

	/**
	 * Construct the map of POST parameters to be send to the payment gateway.
	 */
	public Map initializePostParams(Map parameters) throws Exception {
		// Keys set only under a condition, such as x_test_request, x_exp_date or x_card_code, are
		// absent when their condition does not hold for this call.
		gatewayPostParams = new HashMap();
		
		// Account, key and currency come from the store settings on every call, so changes to
		// those settings apply to the next transaction.
		gatewayPostParams.put("x_login", getSettings().getValue("authorizeNetLoginID"));
		gatewayPostParams.put("x_tran_key", getSettings().getValue("authorizeNetTxKey"));
		gatewayPostParams.put("x_currency_code", getSettings().getValue("currencyCode"));
		
		String testMode = getSettings().getValue("authorizeNetTestRequest");
		// Test mode is switched on only when the setting is exactly "1"; for any other value,
		// including null, the key is left out rather than sent as FALSE.
		if (testMode != null && testMode.equals("1")) gatewayPostParams.put("x_test_request", "TRUE");

		String emailCust = getSettings().getValue("authorizeNetEmailCustomer");
		// Unlike test mode, this flag is always sent, as TRUE when the setting is "1" and FALSE
		// otherwise.
		if (emailCust != null && emailCust.equals("1")) gatewayPostParams.put("x_email_customer", "TRUE");
		else gatewayPostParams.put("x_email_customer", "FALSE");

		gatewayPostParams.put("x_merchant_email", getSettings().getValue("authorizeNetEmailMerchant"));
		
		// These two fields make the gateway reply with a single line of fields separated by "|",
		// which processResponse splits on the same character; the two must change together.
		gatewayPostParams.put("x_delim_data", "TRUE");
		gatewayPostParams.put("x_delim_char", "|");
		gatewayPostParams.put("x_relay_response", "FALSE");
		gatewayPostParams.put("x_duplicate_window", getSettings().getValue("authorizeNetDupeTxTimeout"));
		gatewayPostParams.put("x_method", "CC");
		
		// Caller values go in first, possibly as null, so the order-based block below can replace
		// only the ones the caller left out.
		gatewayPostParams.put("x_type", parameters.get("x_type"));
		gatewayPostParams.put("x_amount", parameters.get("x_amount"));
		gatewayPostParams.put("x_freight", parameters.get("x_freight")); 
		gatewayPostParams.put("x_tax", parameters.get("x_tax")); 

		
		if (getUser() != null && getUser().getOrder() != null) {

			// Each order total is a fallback used only when the caller supplied no value. For
			// example, with no x_amount in parameters and an order total of 25.5, x_amount becomes
			// "25.5".
			if (parameters.get("x_amount") == null && getUser().getOrder().getTotal() != null) {
				gatewayPostParams.put("x_amount", getUser().getOrder().getTotal().toString());
			} 
			
			if (parameters.get("x_freight") == null && getUser().getOrder().getShipping() != null) {
				Double shipping = getUser().getOrder().getShipping();
				// Only shipping is rounded with roundForMoney before sending; amount and tax are
				// sent as the order holds them.
				shipping = utils().roundForMoney(shipping);
				if(log.isDebugEnabled()) log.debug("Sending shipping total: " + shipping);
				gatewayPostParams.put("x_freight", shipping.toString());
			} 
			
			if (parameters.get("x_tax") == null && getUser().getOrder().getTax() != null) {
				gatewayPostParams.put("x_tax", getUser().getOrder().getTax().toString());
			}

			
		}
		
		
		gatewayPostParams.put("x_customer_ip", parameters.get("ipAddress"));
		
		gatewayPostParams.put("x_trans_id", parameters.get("x_trans_id"));  

		gatewayPostParams.put("x_card_num", parameters.get("decryptedNumber"));
		// Month and year are joined as given, with no padding or reformatting. For example, "05"
		// and "27" become "0527", so the caller decides the final format.
		if(parameters.get("creditCardExpirationMonth") != null && parameters.get("creditCardExpirationYear") != null) {
			gatewayPostParams.put("x_exp_date", parameters.get("creditCardExpirationMonth").toString() + parameters.get("creditCardExpirationYear").toString());
		}
		if(parameters.get("creditCardSecurityCode") != null) {
			gatewayPostParams.put("x_card_code", parameters.get("creditCardSecurityCode"));
		}

		gatewayPostParams.put("x_cust_id", parameters.get("customerID"));
		gatewayPostParams.put("x_invoice_num", parameters.get("invoiceNumber"));
		gatewayPostParams.put("x_description", parameters.get("description"));
		gatewayPostParams.put("x_po_num", parameters.get("poNumber")); 

		

		if (getUser() != null && getUser().getOrder() != null) {

			if(getUser().getOrder().getFirstName() != null) gatewayPostParams.put("x_first_name", getUser().getOrder().getFirstName());
			if(getUser().getOrder().getLastName() != null) gatewayPostParams.put("x_last_name", getUser().getOrder().getLastName());
			if(getUser().getOrder().getOrganization() != null) gatewayPostParams.put("x_company", getUser().getOrder().getOrganization());
			if(getUser().getOrder().getAddress1() != null) gatewayPostParams.put("x_address", getUser().getOrder().getAddress1()); 
			if(getUser().getOrder().getAddress2() != null) gatewayPostParams.put("x_address", gatewayPostParams.get("x_address").toString() + " " + getUser().getOrder().getAddress2()); 
			if(getUser().getOrder().getCity() != null) gatewayPostParams.put("x_city", getUser().getOrder().getCity());
			if(getUser().getOrder().getState() != null) gatewayPostParams.put("x_state", getUser().getOrder().getState());
			if(getUser().getOrder().getPostalCode() != null) gatewayPostParams.put("x_zip", getUser().getOrder().getPostalCode());
			if(getUser().getOrder().getCountry() != null) gatewayPostParams.put("x_country", getUser().getOrder().getCountry());
			if(getUser().getOrder().getPhone1() != null) gatewayPostParams.put("x_phone", getUser().getOrder().getPhone1());
			if(getUser().getOrder().getPhone2() != null) gatewayPostParams.put("x_fax", getUser().getOrder().getPhone2()); 
			if(getUser().getOrder().getEmail1() != null) gatewayPostParams.put("x_email", getUser().getOrder().getEmail1()); 
		}
		

		
	
		
		
		/* shipping info */ 		
		if (getUser() != null && getUser().getOrder() != null && getUser().getOrder().firstDelivery() != null) {
						
			// Only the order's first delivery is sent as the ship-to address; other deliveries are
			// not reported to the gateway.
			if(getUser().getOrder().firstDelivery().getFirstName() != null) gatewayPostParams.put("x_ship_to_first_name", getUser().getOrder().firstDelivery().getFirstName());
			if(getUser().getOrder().firstDelivery().getLastName() != null) gatewayPostParams.put("x_ship_to_last_name", getUser().getOrder().firstDelivery().getLastName());
			if(getUser().getOrder().firstDelivery().getOrganization() != null) gatewayPostParams.put("x_ship_to_company", getUser().getOrder().firstDelivery().getOrganization());
			if(getUser().getOrder().firstDelivery().getAddress1() != null) gatewayPostParams.put("x_ship_to_address", getUser().getOrder().firstDelivery().getAddress1()); 
			if(getUser().getOrder().firstDelivery().getAddress2() != null) gatewayPostParams.put("x_ship_to_address", gatewayPostParams.get("x_ship_to_address").toString() + " " + getUser().getOrder().firstDelivery().getAddress2()); 
			if(getUser().getOrder().firstDelivery().getCity() != null) gatewayPostParams.put("x_ship_to_city", getUser().getOrder().firstDelivery().getCity());
			if(getUser().getOrder().firstDelivery().getState() != null) gatewayPostParams.put("x_ship_to_state", getUser().getOrder().firstDelivery().getState());
			if(getUser().getOrder().firstDelivery().getPostalCode() != null) gatewayPostParams.put("x_ship_to_zip", getUser().getOrder().firstDelivery().getPostalCode());
			if(getUser().getOrder().firstDelivery().getCountry() != null) gatewayPostParams.put("x_ship_to_country", getUser().getOrder().firstDelivery().getCountry());
						
		}
		
		// The returned map is the same object kept in gatewayPostParams.
		return gatewayPostParams;
	}

	
	
	

	/**
	 * The transaction type comes from the settings, and it is written into the caller's own map,
	 * so that map keeps x_type after the call.
	 */
	public Map process(Map parameters) throws Exception {
		log.info("Processing payment.");

		String authorizeNetTxType = getSettings().getValue("authorizeNetTxType");
		parameters.put("x_type", authorizeNetTxType);

		return processTransaction(parameters);
	}

	/**
	 * Each of these variants fixes x_type and otherwise shares processTransaction unchanged.
	 */
	public Map processAuthOnly(Map parameters) throws Exception {
		log.info("Processing auth capture.");

		parameters.put("x_type", "AUTH_ONLY");

		return processTransaction(parameters);
	}

	public Map processAuthCapture(Map parameters) throws Exception {
		log.info("Processing auth capture.");

		parameters.put("x_type", "AUTH_CAPTURE");

		return processTransaction(parameters);
	}

	public Map processPriorAuthCapture(Map parameters) throws Exception {
		log.info("Processing prior auth capture.");

		parameters.put("x_type", "PRIOR_AUTH_CAPTURE");

		return processTransaction(parameters);
	}

	public Map processVoid(Map parameters) throws Exception {
		log.info("Processing void.");
		
		parameters.put("x_type", "VOID");

		return processTransaction(parameters);
	}

	
	/**
	 * initializePostParams must run before prepareRequestData, because prepareRequestData reads
	 * the field that initializePostParams refills.
	 */
	protected Map processTransaction(Map parameters) throws Exception {
		log.info("Processing transaction.");

		initializePostParams(parameters);
		String postData = prepareRequestData(gatewayPostParams, true);

		String urlString = getSettings().getValue("authorizeNetURL");
		String responseData = sendHTTPPost(urlString, postData, false);

		return processResponse(responseData, parameters);
	}

	protected Map processResponse(String responseData, Map parameters) throws Exception {
		
		// split the response string into an array using the delimiter
		String[] responseArray = responseData.split("\\|");
		// Arrays.asList gives a fixed-size list view of the split fields, indexed by the
		// AuthorizeNetAIMConstants positions.
		List response = Arrays.asList(responseArray);
		
		if (log.isDebugEnabled()) printResponseArray(response);

		// check for a valid response code
		int responseCode = -1;
		try {
			// A reply that is too short or has a non-numeric code throws here and is sent to the
			// String overload of processErrorResponse. For example, an empty reply splits to [""],
			// so parseInt fails.
			responseCode = Integer.parseInt((String) response.get(AuthorizeNetAIMConstants.RESPONSE_CODE));
			log.info("Response Code: " + responseCode);
		} catch (Exception e) {
			log.error("No Response Code found.", e);
			return processErrorResponse(parameters, responseData);
		}

		switch (responseCode) {
		case RESPONSE_APPROVED:
			log.info("Payment Approved");
			return processSuccessResponse(parameters, response);
		case RESPONSE_DECLINED:
			log.info("Payment Declined");
			return processDeclinedResponse(parameters, response);
		default:
			log.info("Payment Error");
			return processErrorResponse(parameters, response);
		}
	}

	/**
	 * Success reports resultCode "0", builds a Payment from the caller's parameters plus the
	 * gateway reply, attaches it to the order and inserts it.
	 */
	protected Map processSuccessResponse(Map parameters, List response) throws Exception {
		
		Map result = new HashMap();
		
		result.put("resultCode", "0");
		result.put("resultMessage", response.get(AuthorizeNetAIMConstants.RESPONSE_REASON_TEXT));
		
		Payment payment = (Payment) getBusinessObjectFactory().createObject("paymentImplementer");
		
		// Entries in parameters are copied onto the matching Payment bean properties, which is how
		// the decrypted number and other caller values reach the payment.
		BeanUtils.copyProperties(payment, parameters);

		payment.setStatus("Received");
		
		// The amount the gateway reports replaces any amount copied from parameters. If parsing it
		// fails, only a warning is logged and the copied value stays.
		try {
			String amountS = (String) response.get(AuthorizeNetAIMConstants.RESPONSE_AMOUNT);
			Double amountD = new Double(amountS);
			payment.setAmount(amountD);	
		} catch (Exception e) {
			if(log.isWarnEnabled()) log.warn("Error parsing payment amount: ", e);
		}
		
		payment.setCreated(formatDateTime(new Date()));
		
		payment.setProcessorClassName(this.getClass().getName());

		String creditCardNumberDisplay = null;
		
		// Replace all but last four digits in CC number if there is one.
		String ccNumber = payment.getDecryptedNumber();
		if(ccNumber != null) {
			// Twelve X characters are always prepended to the last four digits, whatever the
			// card's length. For example, "4111111111111111" becomes "XXXXXXXXXXXX1111".
			creditCardNumberDisplay = "XXXXXXXXXXXX" + ccNumber.substring(ccNumber.length() - 4, ccNumber.length());
			payment.setCreditCardNumberDisplay(creditCardNumberDisplay);
		}
		
		// Set value labels
		payment.setValueFieldLabels("TRANSACTION_TYPE,AMOUNT,CARD_CODE,RESPONSE_CODE,AVS_CODE,AUTHCODE,TRANSACTION_ID,REASON_CODE,REASON_TEXT");
		// Fill in value fields with response data
		payment.setValue1((String) response.get(AuthorizeNetAIMConstants.RESPONSE_TRANSACTION_TYPE));
		// The nine comma-separated labels name value1 to value9 in the same order, so reordering
		// either side mislabels stored data.
		payment.setValue2((String) response.get(AuthorizeNetAIMConstants.RESPONSE_AMOUNT));
		// The CVV2 field is the only one read after a size check; the others are read directly by
		// index.
		if(response.size() > AuthorizeNetAIMConstants.RESPONSE_CVV2_CODE) {
			payment.setValue3((String) response.get(AuthorizeNetAIMConstants.RESPONSE_CVV2_CODE));
		}
		payment.setValue4((String) response.get(AuthorizeNetAIMConstants.RESPONSE_CODE));
		payment.setValue5((String) response.get(AuthorizeNetAIMConstants.RESPONSE_AVS_CODE));
		payment.setValue6((String) response.get(AuthorizeNetAIMConstants.RESPONSE_AUTH_CODE));
		payment.setValue7((String) response.get(AuthorizeNetAIMConstants.RESPONSE_TRANSACTION_ID));
		payment.setValue8((String) response.get(AuthorizeNetAIMConstants.RESPONSE_REASON_CODE));
		payment.setValue9((String) response.get(AuthorizeNetAIMConstants.RESPONSE_REASON_TEXT));
		
		// assign to this ORDER
		payment.setOrder(getUser().getOrder());
		
		// A LinkedHashSet is created when the order has no payments yet, keeping payments in the
		// order they were added.
		if(getUser().getOrder().getPayments() == null) getUser().getOrder().setPayments(new LinkedHashSet());
		
		// add to this ORDER's collection of payments
		getUser().getOrder().getPayments().add(payment);
		
		// update database
		PaymentDAO paymentDAO = (PaymentDAO) getDaoFactory().createDAO("paymentDAOImplementer");
		// The payment is added to the order's collection before it is inserted here.
		paymentDAO.setPayment(payment);
		paymentDAO.insertPayment(false);
		
		// Add new payment to result for listener to inspect
		result.put("newPayment", payment);
		
		// The result holds resultCode, the gateway's reason text as resultMessage, and the saved
		// payment under newPayment.
		return result;
	}
	
	protected Map processDeclinedResponse(Map parameters, List response) throws Exception {
		Map result = new HashMap();
		// Declines report the gateway's reason code as resultCode instead of a fixed value, and no
		// payment is created or saved.
		result.put("resultCode", response.get(AuthorizeNetAIMConstants.RESPONSE_REASON_CODE));
		result.put("resultMessage", response.get(AuthorizeNetAIMConstants.RESPONSE_REASON_TEXT));
		return result;
	}

	protected Map processErrorResponse(Map parameters, List response) throws Exception {
		Map result = new HashMap();
		result.put("resultCode", response.get(AuthorizeNetAIMConstants.RESPONSE_REASON_CODE));
		result.put("resultMessage", response.get(AuthorizeNetAIMConstants.RESPONSE_REASON_TEXT));
		return result;
	}
	
	/**
	 * This overload handles replies whose response code could not be read. It returns the fixed
	 * code "10000" and no resultMessage.
	 */
	protected Map processErrorResponse(Map parameters, String response) throws Exception {
		Map result = new HashMap();
		result.put("resultCode", "10000");
		return result;
	}

	/**
	 * Each field is logged with its index, which helps match reply positions to the
	 * AuthorizeNetAIMConstants indexes.
	 */
	protected void printResponseArray(List l) {
		log.debug("Printing response (" +  l.size() + " elements)");
		for(int i=0; i < l.size(); i++) {
			log.debug(i + " " + l.get(i));
		}
	}
}
