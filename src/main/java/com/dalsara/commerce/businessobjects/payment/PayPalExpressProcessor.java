/*
 * Runs the three PayPal Express Checkout calls for the current user's order. SetExpressCheckout
 * opens a session and saves the returned token in the user's custom map. GetExpressCheckoutDetails
 * uses that token to copy payer and delivery data into the order and saves the payer ID.
 * DoExpressCheckoutPayment uses the token and payer ID to charge the order. The calls must run in
 * that order, because each later step returns null when the custom-map keys written by an earlier
 * step are missing. Every call builds a fresh SDK service from settings and reduces the reply to a
 * result map, and a successful payment is stored through the DAO and added to the order.
 */
package com.dalsara.commerce.businessobjects.payment;

import com.dalsara.commerce.businessobjects.order.Order;
import com.dalsara.commerce.businessobjects.order.OrderDiscount;
import com.dalsara.commerce.businessobjects.order.OrderItem;
import com.dalsara.commerce.daos.payment.PaymentDAO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import urn.ebay.api.PayPalAPI.DoExpressCheckoutPaymentReq;
import urn.ebay.api.PayPalAPI.DoExpressCheckoutPaymentRequestType;
import urn.ebay.api.PayPalAPI.DoExpressCheckoutPaymentResponseType;
import urn.ebay.api.PayPalAPI.GetExpressCheckoutDetailsReq;
import urn.ebay.api.PayPalAPI.GetExpressCheckoutDetailsRequestType;
import urn.ebay.api.PayPalAPI.GetExpressCheckoutDetailsResponseType;
import urn.ebay.api.PayPalAPI.PayPalAPIInterfaceServiceService;
import urn.ebay.api.PayPalAPI.SetExpressCheckoutReq;
import urn.ebay.api.PayPalAPI.SetExpressCheckoutRequestType;
import urn.ebay.api.PayPalAPI.SetExpressCheckoutResponseType;
import urn.ebay.apis.CoreComponentTypes.BasicAmountType;
import urn.ebay.apis.eBLBaseComponents.AbstractResponseType;
import urn.ebay.apis.eBLBaseComponents.AckCodeType;
import urn.ebay.apis.eBLBaseComponents.CurrencyCodeType;
import urn.ebay.apis.eBLBaseComponents.DoExpressCheckoutPaymentRequestDetailsType;
import urn.ebay.apis.eBLBaseComponents.DoExpressCheckoutPaymentResponseDetailsType;
import urn.ebay.apis.eBLBaseComponents.ErrorType;
import urn.ebay.apis.eBLBaseComponents.GetExpressCheckoutDetailsResponseDetailsType;
import urn.ebay.apis.eBLBaseComponents.PaymentActionCodeType;
import urn.ebay.apis.eBLBaseComponents.PaymentDetailsItemType;
import urn.ebay.apis.eBLBaseComponents.PaymentDetailsType;
import urn.ebay.apis.eBLBaseComponents.PaymentInfoType;
import urn.ebay.apis.eBLBaseComponents.SetExpressCheckoutRequestDetailsType;
import urn.ebay.apis.eBLBaseComponents.SolutionTypeType;

/**
 * The settings, current user and order, utils, factories and date formatting come from the
 * inherited base processor; process() runs only the final payment step, so the two earlier steps
 * must be called through their own methods.
 */
public class PayPalExpressProcessor extends BasePaymentProcessor implements IPayPalExpressPaymentProcessor {
	
	static Log log = LogFactory.getLog(PayPalExpressProcessor.class);
	
	// create paypalConfig map from system settings
	public Map createPaypalConfigMap() throws Exception {
		
		// Any of these settings may be null or empty. Only the certificate, key password and
		// subject are checked below; the rest go into the map exactly as read, nulls included.
		String paypalAPIUsername = getSettings().getValue("paypalAPIUsername");
		String paypalAPIPassword = getSettings().getValue("paypalAPIPassword");
		String paypalEnvironment = getSettings().getValue("paypalEnvironment");
		String paypalSignature = getSettings().getValue("paypalSignature");
		String paypalSubject = getSettings().getValue("paypalSubject");
		String paypalCertificateFile = getSettings().getValue("paypalCertificateFile");
		String paypalPrivateKeyPassword = getSettings().getValue("paypalPrivateKeyPassword");
		String paypalTimeout = getSettings().getValue("paypalTimeout");
		String paypalMaximumRetries = getSettings().getValue("paypalMaximumRetries");
		
		// convert settings to Map format
		Map<String, String> configMap = new HashMap<String, String>();
		// The acct1.* keys make up one credential set, which is handed to the SDK service
		// constructor by each of the three calls.
		configMap.put("acct1.UserName", paypalAPIUsername);
		configMap.put("acct1.Password", paypalAPIPassword);
		
		// if CertKey and CertPath are supplied then use those
		// else use the API signature, by adding Signature to Map instead
		if (paypalCertificateFile != null && paypalCertificateFile.length() > 0
				&& paypalPrivateKeyPassword != null && paypalPrivateKeyPassword.length() > 0) {
			// Certificate credentials are used only when both the file and the key password are
			// non-empty. With a file but an empty password, the Signature entry is used instead,
			// and the two kinds are never both present in the map.
			configMap.put("acct1.CertKey", paypalPrivateKeyPassword);
			configMap.put("acct1.CertPath", paypalCertificateFile);
		} else {
			configMap.put("acct1.Signature", paypalSignature);
		}
		
		// Without a subject setting the key is left out of the map entirely rather than stored as
		// empty.
		if (paypalSubject != null && paypalSubject.length() > 0) {
			configMap.put("acct1.Subject", paypalSubject);	// optional
		}
		// Mode, timeout and retry count are passed as strings, even when the setting is null.
		configMap.put("mode", paypalEnvironment);
		configMap.put("http.ConnectionTimeOut", paypalTimeout);
		configMap.put("http.Retry", paypalMaximumRetries);
		
		return configMap;
		
	}
	
	/**
	 * The order total sent is either the order subtotal or, when cart lines are sent, the sum of
	 * those lines. The result map is always returned. The token is stored only on a success or
	 * warning acknowledgement, and it replaces any token left from an earlier attempt.
	 */
	@Override
	public Map processSetExpressCheckout(Map parameters) throws Exception {
		
		if (log.isInfoEnabled()) log.info("Processing SetExpressCheckout.");
		
		// Initialize SDK configuration
		PayPalAPIInterfaceServiceService service = new PayPalAPIInterfaceServiceService(createPaypalConfigMap());
		
		SetExpressCheckoutRequestType pprequest = new SetExpressCheckoutRequestType();
		SetExpressCheckoutRequestDetailsType details = new SetExpressCheckoutRequestDetailsType();	
		
		// include item and discount details
		Double subtotal = getUser().getOrder().getSubtotal();
		String sendCartItemsToPayPal = getSettings().getValue("sendCartItemsToPayPal");
		// A missing setting or "1" sends the cart lines; any other value, such as "0", sends only
		// the order subtotal.
		if (sendCartItemsToPayPal == null || sendCartItemsToPayPal.equals("1")) { // send items unless disabled
			PaymentDetailsType paymentDetails = new PaymentDetailsType();
			PaymentDetailsItemType[] paypalItems = convertCartToPayPalItems(getUser().getOrder());
			// A null array means the order had no items and no global discounts, so no line
			// details are attached and the subtotal stays the order's own.
			if (paypalItems != null) {
				paymentDetails.setPaymentDetailsItem(Arrays.asList(paypalItems));
				details.setPaymentDetails(Collections.singletonList(paymentDetails));
				// The total is replaced by the sum of the lines, so the amount PayPal sees matches
				// the lines it lists. For example, 10.00 × 2 plus 5.50 × 1 plus a global discount
				// line of -3.00 gives 22.50.
				subtotal = determinePayPalOrderTotal(paypalItems);
			}
		}
		// Summing doubles can leave drift such as 0.30000000000000004, so the total is rounded
		// after the sum rather than before it.
		subtotal = utils().roundForMoney(subtotal);
		
		// Double.toString gives "22.5" for 22.50, and that text is what goes into the amount.
		String orderTotalString = subtotal.toString();
		BasicAmountType orderTotal = new BasicAmountType();
		orderTotal.setValue(orderTotalString);
		String currency = getSettings().getValue("currencyCode");
		orderTotal.setCurrencyID(CurrencyCodeType.fromValue(currency));
		details.setOrderTotal(orderTotal);
		if (log.isDebugEnabled()) log.debug("orderTotalString: " + orderTotalString);
		
		String paymentType = getSettings().getValue("paypalPaymentType");
		// The same paypalPaymentType setting is read again in DoExpressCheckoutPayment, so both
		// steps send the same payment action.
		details.setPaymentAction(PaymentActionCodeType.fromValue(paymentType));
		details.setSolutionType(SolutionTypeType.SOLE);
		
		String customerURL = getSettings().getValue("customerURL");
		// Cancelling sends the buyer back to the cart under customerURL, while the return address
		// below uses the secure base URL instead.
		String cancelURL = customerURL + "/Cart.do";
		details.setCancelURL(cancelURL);
		if (log.isDebugEnabled()) log.debug("cancelURL: " + cancelURL);
		
		// set the PayPal return URL
		String secureURL = getSettings().getValue("customerSecureURL");
		String returnURL = secureURL + "/PayPalExpressReturn.do";
		details.setReturnURL(returnURL);
		if (log.isDebugEnabled()) log.debug("returnURL: " + returnURL);
		
		pprequest.setSetExpressCheckoutRequestDetails(details);
		SetExpressCheckoutReq expressCheckoutReq = new SetExpressCheckoutReq();
		expressCheckoutReq.setSetExpressCheckoutRequest(pprequest);

		SetExpressCheckoutResponseType ppresponse = service.setExpressCheckout(expressCheckoutReq);	
		// The result map is built before the acknowledgement is checked, so the caller gets
		// resultCode and any errors whether or not the token is stored.
		Map results = prepareResponseFromSetExpressCheckoutResponseType(ppresponse);

		// check response for success, then store token in user's order
		if (null != ppresponse.getAck()) {
	
			// A null acknowledgement skips storing the token, and the result map then already
			// holds resultCode "-1".
			if (ppresponse.getAck().equals(AckCodeType.SUCCESS) || ppresponse.getAck().equals(AckCodeType.SUCCESSWITHWARNING)) {
				// The custom map is created on first use so that the token has somewhere to live
				// for the later steps.
				if (getUser().getCustomMap() == null) 
					getUser().setCustomMap(new HashMap<>());

				getUser().getCustomMap().put("paypalToken", ppresponse.getToken());
			}
		}
		
		return results;
		
	}
	
	// take the response from PayPal and strip out some common fields
	protected Map prepareResponseFromSetExpressCheckoutResponseType(AbstractResponseType ppresponse) {
		
		// Takes the common base response type, so all three calls share it. Success or warning
		// gives only resultCode "0", and warnings are not passed on. Anything else, a null
		// acknowledgement included, gives "-1" together with the API version and correlation ID.
		HashMap responseMap = new HashMap();
		
		// check code
		if (null != ppresponse.getAck() && (ppresponse.getAck().equals(AckCodeType.SUCCESS) || ppresponse.getAck().equals(AckCodeType.SUCCESSWITHWARNING))) {
			responseMap.put("resultCode", "0");
		} else {
			responseMap.put("resultCode", "-1");
			// API version
			responseMap.put("paypalAPIVersion", ppresponse.getVersion());
			// Correlationid
			responseMap.put("paypalCorrId", ppresponse.getCorrelationID());
			// Errors
			if (null != ppresponse.getErrors() && ppresponse.getErrors().size() > 0) {
				ArrayList<String> errorMessages = new ArrayList<String>();
				for (ErrorType error : ppresponse.getErrors()) {
					// Each message reads "<error code> : <long message>", and the messages keep
					// the order PayPal returned them in.
					errorMessages.add(error.getErrorCode() + " : " + error.getLongMessage());
				}
				responseMap.put("resultMessages", errorMessages.toArray(new String[errorMessages.size()]));
			}
		}
		
		return responseMap;
		
	}
	
	/**
	 * Returns null, not a failure map, when no token has been stored, so callers must handle both
	 * outcomes. On success it overwrites the order's first-delivery and billing fields and adds
	 * the payer ID and two status values to the custom map.
	 */
	@Override
	public Map processGetExpressCheckoutDetails(Map parameters) throws Exception {
	
		if (log.isInfoEnabled()) log.info("Processing GetExpressCheckoutDetails.");
		
		// check for token in user's order
		if (getUser().getCustomMap() == null || getUser().getCustomMap().get("paypalToken") == null ) return null;
	
		// Initialize SDK configuration
		if (log.isDebugEnabled()) log.debug("Creating the paypal profile");
		PayPalAPIInterfaceServiceService service = new PayPalAPIInterfaceServiceService(createPaypalConfigMap());
		
		if (log.isDebugEnabled()) log.debug("Sending the paypal request");
		GetExpressCheckoutDetailsReq req = new GetExpressCheckoutDetailsReq();
		// The token saved by processSetExpressCheckout is read back and cast to String.
		GetExpressCheckoutDetailsRequestType reqType = new GetExpressCheckoutDetailsRequestType((String)getUser().getCustomMap().get("paypalToken"));
		req.setGetExpressCheckoutDetailsRequest(reqType);

		GetExpressCheckoutDetailsResponseType ppresponse = service.getExpressCheckoutDetails(req);
	
		if (log.isDebugEnabled()) log.debug("Saving the paypal response");
		Map results = prepareResponseFromSetExpressCheckoutResponseType(ppresponse);
		
		// Only a success or warning reply changes the order; otherwise the order keeps its earlier
		// values and only the result map shows the failure.
		if (ppresponse.getAck().equals(AckCodeType.SUCCESS) || ppresponse.getAck().equals(AckCodeType.SUCCESSWITHWARNING)) {
			if (log.isDebugEnabled()) log.debug("Successful paypal response - store info in user's order");
			GetExpressCheckoutDetailsResponseDetailsType details = ppresponse.getGetExpressCheckoutDetailsResponseDetails();
	
			// if the address carries a name, split it into first and last name
			if (details.getPayerInfo().getAddress().getName() != null && details.getPayerInfo().getAddress().getName().length() > 0) {
				
				String firstNameParsed = "";
				String lastNameParsed = "";
				// For "Mary Ann Smith" the parts are ["Mary","Ann","Smith"], so the first name is
				// "Mary" and removing "Mary " leaves the last name "Ann Smith".
				String[] nameParts = details.getPayerInfo().getAddress().getName().split(" ");
				if (nameParts.length > 1) {
					firstNameParsed = nameParts[0];
					lastNameParsed = details.getPayerInfo().getAddress().getName().replaceFirst(firstNameParsed + " ", "");
				} else {
					// A one-word name such as "Cher" becomes first name "[PayPal]" and last name
					// "Cher", so neither field is left empty.
					firstNameParsed = "[PayPal]";
					lastNameParsed = details.getPayerInfo().getAddress().getName();
				}

				// This assumes the order already has a first delivery; every delivery field below
				// is written through that same object.
				getUser().getOrder().firstDelivery().setFirstName(firstNameParsed);
				getUser().getOrder().firstDelivery().setLastName(lastNameParsed);
				
			} else {
				// otherwise use the payer's first and last name
				getUser().getOrder().firstDelivery().setFirstName(details.getPayerInfo().getPayerName().getFirstName());
				getUser().getOrder().firstDelivery().setLastName(details.getPayerInfo().getPayerName().getLastName());
			}
			
			// store delivery information in the order
			getUser().getOrder().firstDelivery().setAddress1(details.getPayerInfo().getAddress().getStreet1());
			getUser().getOrder().firstDelivery().setAddress2(details.getPayerInfo().getAddress().getStreet2());
			getUser().getOrder().firstDelivery().setCity(details.getPayerInfo().getAddress().getCityName());
			
			// Canadian province names are shortened to two-letter codes, and any other value is
			// stored unchanged.
			String stateOrProvince = convertStateOrProvice(details.getPayerInfo().getAddress().getStateOrProvince());
			getUser().getOrder().firstDelivery().setState(stateOrProvince);
			
			getUser().getOrder().firstDelivery().setPostalCode(details.getPayerInfo().getAddress().getPostalCode());
			getUser().getOrder().firstDelivery().setCountry(details.getPayerInfo().getAddress().getCountry().toString());
			getUser().getOrder().firstDelivery().setPhone1(details.getPayerInfo().getAddress().getPhone());
			
			// store billing information in the order
			getUser().getOrder().setAddress1("[PayPal]");
			getUser().getOrder().setAddress2("[PayPal]");
			getUser().getOrder().setCity("[PayPal]");
			getUser().getOrder().setState("[PayPal]");
			getUser().getOrder().setPostalCode("[PayPal]");
			getUser().getOrder().setFirstName(details.getPayerInfo().getPayerName().getFirstName());
			getUser().getOrder().setLastName(details.getPayerInfo().getPayerName().getLastName());
			getUser().getOrder().setOrganization(details.getPayerInfo().getPayerBusiness());
			getUser().getOrder().setCountry(details.getPayerInfo().getPayerCountry().toString());
			getUser().getOrder().setPhone1(details.getContactPhone());
			getUser().getOrder().setEmail1(details.getPayerInfo().getPayer());
			
			// store custom PayPal information in the custom map
			getUser().getCustomMap().put("paypalPayerID", details.getPayerInfo().getPayerID());
			getUser().getCustomMap().put("paypalPayerStatus", details.getPayerInfo().getPayerStatus().getValue().toString());
			getUser().getCustomMap().put("paypalAddressStatus", details.getPayerInfo().getAddress().getAddressStatus().getValue().toString());
			
		}
		
		return results;

	}
	
	/**
	 * Charges the order's getTotal() at the moment of the call, not the line sum sent during
	 * SetExpressCheckout. The payment is recorded only on a success or warning reply.
	 */
	@Override
	public Map processDoExpressCheckoutPayment(Map parameters) throws Exception {
		
		if (log.isInfoEnabled()) log.info("Processing DoExpressCheckoutPayment.");
		
		// check for token & payer ID in user's order
		if (getUser().getCustomMap() == null 
		 || getUser().getCustomMap().get("paypalToken") == null 
		 || getUser().getCustomMap().get("paypalPayerID") == null ) {
			if (log.isInfoEnabled()) log.info("No token or payer ID for user.");
			return null;
		}

		// Initialize SDK configuration
		PayPalAPIInterfaceServiceService service = new PayPalAPIInterfaceServiceService(createPaypalConfigMap());
		DoExpressCheckoutPaymentRequestType pprequest = new DoExpressCheckoutPaymentRequestType();
		DoExpressCheckoutPaymentRequestDetailsType details = new DoExpressCheckoutPaymentRequestDetailsType();

		details.setToken((String)getUser().getCustomMap().get("paypalToken"));
		details.setPayerID((String)getUser().getCustomMap().get("paypalPayerID"));
		String paymentType = getSettings().getValue("paypalPaymentType");
		details.setPaymentAction(PaymentActionCodeType.fromValue(paymentType));
		
		String currency = getSettings().getValue("currencyCode");
		// The total is converted to text here without the rounding that SetExpressCheckout
		// applies.
		String orderTotalString = getUser().getOrder().getTotal().toString();
		PaymentDetailsType paymentDetails = new PaymentDetailsType();
		BasicAmountType orderTotal = new BasicAmountType();
		orderTotal.setValue(orderTotalString);
		orderTotal.setCurrencyID(CurrencyCodeType.fromValue(currency));
		paymentDetails.setOrderTotal(orderTotal);
		
		paymentDetails.setButtonSource("DalsaRaLLC_Cart");
		// With store name "Shop" and order ID 1234 the description is "Shop(1234)", with no space
		// before the bracket.
		paymentDetails.setOrderDescription(getSettings().getValue("storeName") + "(" + getUser().getOrder().getOrderID() + ")");
		
		List<PaymentDetailsType> paymentDetailsList = new ArrayList<PaymentDetailsType>();
		paymentDetailsList.add(paymentDetails);
		details.setPaymentDetails(paymentDetailsList);

		pprequest.setDoExpressCheckoutPaymentRequestDetails(details);

		List<PaymentDetailsType> payDetailType = new ArrayList<PaymentDetailsType>();
		payDetailType.add(paymentDetails);
		details.setPaymentDetails(payDetailType);
		
		DoExpressCheckoutPaymentReq doExpressCheckoutPaymentReq = new DoExpressCheckoutPaymentReq();
		doExpressCheckoutPaymentReq.setDoExpressCheckoutPaymentRequest(pprequest);

		DoExpressCheckoutPaymentResponseType ppresponse = service.doExpressCheckoutPayment(doExpressCheckoutPaymentReq);
		
		// The response details are read before the acknowledgement check but used only inside the
		// success branch.
		DoExpressCheckoutPaymentResponseDetailsType responseDetails = ppresponse.getDoExpressCheckoutPaymentResponseDetails();
		Map results = prepareResponseFromSetExpressCheckoutResponseType(ppresponse);
		
		if (ppresponse.getAck().equals(AckCodeType.SUCCESS) || ppresponse.getAck().equals(AckCodeType.SUCCESSWITHWARNING)) {
			
			// A null parameters argument is replaced by a new map; otherwise the caller's map is
			// filled in place, so the caller sees the added keys.
			if (parameters == null) parameters = new HashMap();
			parameters.put("orderTotal", orderTotalString);
			// Only the first PaymentInfo entry is read, both for the transaction ID and for the
			// status fields below.
			parameters.put("transactionID", ((PaymentInfoType) responseDetails.getPaymentInfo().get(0)).getTransactionID());
			parameters.put("token", responseDetails.getToken());
			parameters.put("paymentStatus", ((PaymentInfoType) responseDetails.getPaymentInfo().get(0)).getPaymentStatus().getValue().toString());
			parameters.put("paymentType", ((PaymentInfoType) responseDetails.getPaymentInfo().get(0)).getPaymentType().getValue().toString());
			parameters.put("transactionType", ((PaymentInfoType) responseDetails.getPaymentInfo().get(0)).getTransactionType().getValue().toString());
			if (log.isDebugEnabled()) log.debug("Result parameters: " + parameters);
			
			// This runs only after PayPal has acknowledged the payment. An exception from
			// recording it leaves this method without returning the results.
			processSuccessfulTransaction(parameters);

		}
		
		return results;
	
	}
	
	@Override
	public Map process(Map parameters) throws Exception {
		
		if (log.isInfoEnabled()) log.info("Processing payment.");
		
		// The earlier Set and Get steps must already have stored the token and payer ID; otherwise
		// this returns null.
		Map results = processDoExpressCheckoutPayment(parameters);
		
		return results;
		
	}
	
	// record the completed PayPal payment and attach it to the order
	public void processSuccessfulTransaction(Map parameters) throws Exception {
		
		// create the Payment object from the result parameters
		Payment payment = (Payment)getBusinessObjectFactory().createObject("paymentImplementer");
		// BeanUtils copies each map entry whose key matches a writable Payment property. The
		// setters below run afterwards, so they override any copied value with the same name.
		BeanUtils.copyProperties(payment, parameters);
		payment.setStatus("Received");
		// The amount is read from the order again rather than taken from the orderTotal string in
		// the parameters.
		payment.setAmount(getUser().getOrder().getTotal());
		payment.setCreated(formatDateTime(new Date()));
		payment.setOrder(getUser().getOrder());
		payment.setProcessorClassName(this.getClass().getName());
		
		// set payment value field labels
		payment.setValueFieldLabels("Order Total,PayPal Token,Payment Status,Message,Payment Type,Transaction Type,Transaction ID,,");
		payment.setValue1((String) parameters.get("orderTotal"));
		payment.setValue2((String) parameters.get("token"));
		payment.setValue3((String) parameters.get("paymentStatus"));
		payment.setValue4("User elected to pay with PayPal");
		payment.setValue5((String) parameters.get("paymentType"));
		payment.setValue6((String) parameters.get("transactionType"));
		payment.setValue7((String) parameters.get("transactionID"));
	
		// insert the payment (into the database)
		PaymentDAO paymentDAO = (PaymentDAO)getDaoFactory().createDAO("paymentDAOImplementer");
		// The database insert comes before the in-memory attachment, so if it throws, the order's
		// payment set is left unchanged.
		paymentDAO.setPayment(payment);
		paymentDAO.insertPayment(false);
	
		// attach payment to the Order (in memory)
		if (getUser().getOrder().getPayments() == null) getUser().getOrder().setPayments(new LinkedHashSet<>());
		getUser().getOrder().getPayments().add(payment);
		
	}

	// translate province/state into short format
	public String convertStateOrProvice(String rawStateOrProvice) {
		
		// The match is exact and case-sensitive: "ontario", a two-letter code such as "ON", and
		// any name not in the list are returned unchanged.
		if (rawStateOrProvice == null) return null;
		
		if (rawStateOrProvice.equals("Alberta"))
			return "AB";
		if (rawStateOrProvice.equals("British Columbia"))
			return "BC";
		if (rawStateOrProvice.equals("Manitoba"))
			return "MB";
		if (rawStateOrProvice.equals("New Brunswick"))
			return "NB";
		if (rawStateOrProvice.equals("Newfoundland"))
			return "NF";
		if (rawStateOrProvice.equals("Northwest Territories"))
			return "NT";
		if (rawStateOrProvice.equals("Nova Scotia"))
			return "NS";
		if (rawStateOrProvice.equals("Nunavut"))
			return "NU";
		if (rawStateOrProvice.equals("Ontario"))
			return "ON";
		if (rawStateOrProvice.equals("Prince Edward Island"))
			return "PE";
		if (rawStateOrProvice.equals("Quebec"))
			return "QC";
		if (rawStateOrProvice.equals("Saskatchewan"))
			return "SK";
		if (rawStateOrProvice.equals("Yukon"))
			return "YT";
		
		return rawStateOrProvice;
		
	}

	// returns null if the order has neither items nor global discounts
	private PaymentDetailsItemType[] convertCartToPayPalItems(Order order) {
		
		// Works in two passes, counting first and then filling, so the array is sized exactly to
		// the items plus the global discounts. It stays null when both counts are zero.
		PaymentDetailsItemType[] paypalItems = null;
		
		// 1. count the number of items
		int numberOfItems = 0;
		// A null order, a missing first delivery or a null item collection counts as zero items.
		if (order != null && order.firstDelivery() != null && order.firstDelivery().getOrderItemCollection() != null) {
			Collection items = order.firstDelivery().getOrderItemCollection();
			numberOfItems = items.size();
		}
		
		// 2. count the number of global discounts
		int numberOfGlobalDiscounts = 0;
		if (order != null && order.getOrderDiscounts() != null) {
			Collection discounts = order.getOrderDiscounts();
			Iterator i = discounts.iterator();
			while (i.hasNext()) {
				OrderDiscount od = (OrderDiscount)i.next();
				// Only discounts whose applies-type is exactly "[global]" become lines; discounts
				// with any other applies-type are not sent.
				if (od.getItemsAppliesType().equals("[global]"))
					numberOfGlobalDiscounts++;
			}
		}

		// 3. create the PaymentDetailsItemType array
		if (numberOfItems+numberOfGlobalDiscounts > 0)
			paypalItems = new PaymentDetailsItemType[numberOfItems+numberOfGlobalDiscounts];
		// The index is shared by both loops, so discounts follow the items. With 3 items and 1
		// global discount, the items fill slots 0 to 2 and the discount fills slot 3.
		int count = 0;
		
		// first, add the order items
		if (numberOfItems > 0) {
			Collection items = order.firstDelivery().getOrderItemCollection();
			Iterator i = items.iterator();
			while (i.hasNext()) {
				OrderItem oi = (OrderItem)i.next();
				PaymentDetailsItemType paymentItem = new PaymentDetailsItemType();
				paymentItem.setName(oi.getName());
				paymentItem.setNumber(oi.getCode());
				// Each unit price is rounded before it becomes text, and determinePayPalOrderTotal
				// later multiplies these rounded values.
				double itemPrice = utils().roundForMoney(oi.getItemUnitPrice());
				BasicAmountType bat = new BasicAmountType();
				bat.setValue(Double.toString(itemPrice));
				bat.setCurrencyID(CurrencyCodeType.fromValue(this.getSettings().getValue("currencyCode")));
				paymentItem.setAmount(bat);
				paymentItem.setQuantity(oi.getQuantity());
				paypalItems[count] = paymentItem;
				count++;
			}
		}

		// next, add the global discounts
		if (numberOfGlobalDiscounts > 0) {
			Collection discounts = order.getOrderDiscounts();
			Iterator i = discounts.iterator();
			while (i.hasNext()) {
				OrderDiscount od = (OrderDiscount)i.next();
				if (od.getItemsAppliesType().equals("[global]")) {
					PaymentDetailsItemType paymentItem = new PaymentDetailsItemType();
					paymentItem.setName(od.getName());
					paymentItem.setNumber(od.getCode());
					// The discount total is negated so it subtracts when the lines are summed: a
					// discount total of 5.00 becomes an amount of -5.0 with quantity 1.
					double itemPrice = utils().roundForMoney(od.getTotal().doubleValue()*-1);
					BasicAmountType bat = new BasicAmountType();
					bat.setValue(Double.toString(itemPrice));
					bat.setCurrencyID(CurrencyCodeType.fromValue(this.getSettings().getValue("currencyCode")));
					paymentItem.setAmount(bat);
					paymentItem.setQuantity(1);
					paypalItems[count] = paymentItem;
					count++;
				}
			}
				
		}	
		
		return paypalItems;
		
	}
	
	// sum the cost of all the items and return as an order total
	private Double determinePayPalOrderTotal(PaymentDetailsItemType[] paypalItems) {

		// The sum is rebuilt from the amount strings written by convertCartToPayPalItems, so it
		// uses the rounded unit prices. The caller passes a non-null array only.
		double itemTotal = 0;
		
		for (int i=0; i<paypalItems.length; i++) {
			PaymentDetailsItemType paypalItem = paypalItems[i];
			// price by quantity
			itemTotal += Double.parseDouble(paypalItem.getAmount().getValue()) * paypalItem.getQuantity();
		}
		
		// The raw sum is returned, and the caller rounds it before sending.
		return new Double(itemTotal);
		
	}
	
}
