/*
 * Charges a credit card through the PayPal SDK's DoDirectPayment call and records the result.
 * processDoDirectPayment builds the request from two sources: order totals, the shipping address
 * and the billing address come from the current user's order, while the card fields and client IP
 * come from the caller's parameters map. Only when PayPal acknowledges success are the transaction
 * details written back into that same map, which processSuccessfulTransaction then copies into a
 * new Payment. That Payment is persisted and added to the order's payment set. process is simply
 * the entry point that delegates to processDoDirectPayment.
 */
package com.dalsara.commerce.businessobjects.payment;

import com.dalsara.commerce.daos.payment.PaymentDAO;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import urn.ebay.api.PayPalAPI.DoDirectPaymentReq;
import urn.ebay.api.PayPalAPI.DoDirectPaymentRequestType;
import urn.ebay.api.PayPalAPI.DoDirectPaymentResponseType;
import urn.ebay.api.PayPalAPI.PayPalAPIInterfaceServiceService;
import urn.ebay.apis.CoreComponentTypes.BasicAmountType;
import urn.ebay.apis.eBLBaseComponents.AckCodeType;
import urn.ebay.apis.eBLBaseComponents.AddressType;
import urn.ebay.apis.eBLBaseComponents.CountryCodeType;
import urn.ebay.apis.eBLBaseComponents.CreditCardDetailsType;
import urn.ebay.apis.eBLBaseComponents.CreditCardTypeType;
import urn.ebay.apis.eBLBaseComponents.CurrencyCodeType;
import urn.ebay.apis.eBLBaseComponents.DoDirectPaymentRequestDetailsType;
import urn.ebay.apis.eBLBaseComponents.PayerInfoType;
import urn.ebay.apis.eBLBaseComponents.PaymentActionCodeType;
import urn.ebay.apis.eBLBaseComponents.PaymentDetailsType;
import urn.ebay.apis.eBLBaseComponents.PersonNameType;

/**
 * Implementation of Direct Payment processor. This
 * implementation uses the SDK to form a response.
 *
 */
public class PayPalDirectProcessor extends PayPalExpressProcessor implements IPayPalDirectPaymentProcessor {
    /**
     * Shared by every instance; the isInfoEnabled and isDebugEnabled guards below avoid building
     * log messages that would be discarded.
     */
    static Log log = LogFactory.getLog(PayPalDirectProcessor.class);

	@Override
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public Map processDoDirectPayment(Map parameters) throws Exception {
		if (log.isInfoEnabled()) {
			log.info("Processing DoDirectPayment.");
		}

		PayPalAPIInterfaceServiceService service =
			new PayPalAPIInterfaceServiceService(createPaypalConfigMap());

		DoDirectPaymentRequestType pprequest = new DoDirectPaymentRequestType();
		DoDirectPaymentRequestDetailsType details = new DoDirectPaymentRequestDetailsType();

		PaymentDetailsType paymentDetails = new PaymentDetailsType();
		paymentDetails.setButtonSource("Java_SDK_JSP");
		String currency = this.getSettings().getValue("currencyCode");
		// This string is both the amount sent to PayPal and, on success, the "orderTotal" later
		// stored on the Payment, so the charged and recorded totals always match.
		String orderTotalString = getUser().getOrder().getTotal().toString();
		BasicAmountType orderTotal = new BasicAmountType();
		orderTotal.setValue(orderTotalString);
		orderTotal.setCurrencyID(CurrencyCodeType.fromValue(currency));
		paymentDetails.setOrderTotal(orderTotal);
		paymentDetails.setButtonSource("DalsaRaLLC_Cart");
		if (this.getUser().getCustomMap() != null && this.getUser().getCustomMap().get("payPalDirectCustom") != null) {
			paymentDetails.setCustom(this.getUser().getCustomMap().get("payPalDirectCustom").toString());
		}
		// The order ID doubles as PayPal's invoice ID.
		paymentDetails.setInvoiceID(Integer.toString(getUser().getOrder().getOrderID()));

		AddressType shipTo = new AddressType();
		// The name is set only when both parts are present, so a delivery with just a first name
		// sends no ship-to name at all.
		if (getUser().getOrder().firstDelivery().getFirstName() != null &&
			getUser().getOrder().firstDelivery().getLastName() != null) {
			shipTo.setName(getUser().getOrder().firstDelivery().getFirstName() +
				 " " + getUser().getOrder().firstDelivery().getLastName());
		}
		if (getUser().getOrder().firstDelivery().getAddress1() != null) {
			shipTo.setStreet1(getUser().getOrder().firstDelivery().getAddress1());
		}
		if (getUser().getOrder().firstDelivery().getAddress2() != null) {
			shipTo.setStreet2(getUser().getOrder().firstDelivery().getAddress2());
		}
		if (getUser().getOrder().firstDelivery().getCity() != null) {
			shipTo.setCityName(getUser().getOrder().firstDelivery().getCity());
		}
		if (getUser().getOrder().firstDelivery().getState() != null) {
			shipTo.setStateOrProvince(getUser().getOrder().firstDelivery().getState());
		}
		if (getUser().getOrder().firstDelivery().getCountry() != null) {
			shipTo.setCountry(CountryCodeType.fromValue(getUser().getOrder().firstDelivery().getCountry()));
		}
		if (getUser().getOrder().firstDelivery().getPostalCode() != null) {
			shipTo.setPostalCode(getUser().getOrder().firstDelivery().getPostalCode());
		}
		paymentDetails.setShipToAddress(shipTo);
		details.setPaymentDetails(paymentDetails);

		CreditCardDetailsType cardDetails = new CreditCardDetailsType();

		// "creditCardType" must be present: a null value makes the equals calls below throw.
		// Upper-case codes are mapped to the SDK's spelling, e.g. "MASTERCARD" becomes
		// "MasterCard", while any other value is passed to fromValue unchanged.
		String ccType = (String)parameters.get("creditCardType");
		if (ccType.equals("VISA")) {
			ccType = "Visa";
		} else if (ccType.equals("MASTERCARD")) {
			ccType = "MasterCard";
		}
		if (ccType.equals("DISCOVER")) {
			ccType = "Discover";
		}
		if (ccType.equals("AMEX")) {
			ccType = "Amex";
		}
		cardDetails.setCreditCardType(CreditCardTypeType.fromValue(ccType));
		cardDetails.setCreditCardNumber((String)parameters.get("decryptedNumber"));
		// Expiration month and year must be numeric strings; otherwise Integer.parseInt throws
		// NumberFormatException, which propagates out of this method before PayPal is called.
		cardDetails.setExpMonth(Integer.parseInt((String)parameters.get("creditCardExpirationMonth")));
		cardDetails.setExpYear(Integer.parseInt((String)parameters.get("creditCardExpirationYear")));
		cardDetails.setCVV2((String)parameters.get("creditCardSecurityCode"));
		PayerInfoType payer = new PayerInfoType();
		PersonNameType name = new PersonNameType();
		name.setFirstName(getUser().getOrder().getFirstName());
		name.setLastName(getUser().getOrder().getLastName());
		payer.setPayerName(name);
		payer.setPayerCountry(CountryCodeType.fromValue(getUser().getOrder().getCountry()));
		// The billing address is built from the order itself, whereas the ship-to address above
		// comes from the order's first delivery.
		AddressType billTo = new AddressType();
		if (getUser().getOrder().getFirstName() != null &&
			getUser().getOrder().getLastName() != null) {
			billTo.setName(getUser().getOrder().getFirstName() + " " +
				getUser().getOrder().getLastName());
		}
		if (getUser().getOrder().getAddress1() != null) {
			billTo.setStreet1(getUser().getOrder().getAddress1());
		}
		if (getUser().getOrder().getAddress2() != null) {
			billTo.setStreet2(getUser().getOrder().getAddress2());
		}
		if (getUser().getOrder().getCity() != null) {
			billTo.setCityName(getUser().getOrder().getCity());
		}
		if (getUser().getOrder().getState() != null) {
			billTo.setStateOrProvince(getUser().getOrder().getState());
		}
		if (getUser().getOrder().getCountry() != null) {
			billTo.setCountry(CountryCodeType.fromValue(
				getUser().getOrder().getCountry()));
		}
		if (getUser().getOrder().getPostalCode() != null) {
			billTo.setPostalCode(getUser().getOrder().getPostalCode());
		}

		payer.setAddress(billTo);
		cardDetails.setCardOwner(payer);
		details.setCreditCard(cardDetails);

		// "ipAddress" must be non-null, because startsWith is called on it directly.
		String ipAddress = (String)parameters.get("ipAddress");
		// IPv6-style addresses starting with "0:" (such as 0:0:1) are
		// sent as 127.0.0.1.
		if (ipAddress.startsWith("0:")) {
			ipAddress = "127.0.0.1";
		}
		details.setIPAddress(ipAddress);

		// The payment action comes from the "paypalPaymentType" setting. It is also echoed back as
		// "paymentType" so the stored Payment shows which action was used.
		String paymentType = getSettings().getValue("paypalPaymentType");
		details.setPaymentAction(PaymentActionCodeType.fromValue(paymentType));
		pprequest.setDoDirectPaymentRequestDetails(details);
		DoDirectPaymentReq doPaymentReq = new DoDirectPaymentReq();
		doPaymentReq.setDoDirectPaymentRequest(pprequest);
		DoDirectPaymentResponseType ppresponse = service.doDirectPayment(doPaymentReq);
		// The raw SDK response is always returned under "ppresponse", so callers can inspect it on
		// both success and failure.
		Map results = new HashMap();
		results.put("ppresponse", ppresponse);

		// Any ack other than SUCCESS or SUCCESSWITHWARNING counts as failure. Only the first
		// error's code and long message are reported, and a failure with an empty error list
		// returns no "resultCode" at all.
		if (!ppresponse.getAck().equals(AckCodeType.SUCCESS) &&
			!ppresponse.getAck().equals(AckCodeType.SUCCESSWITHWARNING)) {
			if (ppresponse.getErrors() != null && ppresponse.getErrors().size() > 0) {
				results.put("resultCode", ppresponse.getErrors().get(0).getErrorCode());
				results.put("resultMessage", ppresponse.getErrors().get(0).getLongMessage());
				if (log.isDebugEnabled()) {
					log.debug("Error results from paypal: " + results);
				}
			}
		} else {
			// On success these entries are added to the caller's own map, so they stay visible to
			// the caller and feed processSuccessfulTransaction below.
			parameters.put("orderTotal", orderTotalString);
			parameters.put("transactionID", ppresponse.getTransactionID());
			parameters.put("avsCode", ppresponse.getAVSCode());
			parameters.put("cvv2Code", ppresponse.getCVV2Code());
			parameters.put("paymentType", paymentType);
			if (log.isDebugEnabled()) {
				// Card number and security code are kept out of the log
				Map loggedParameters = new HashMap(parameters);
				loggedParameters.remove("decryptedNumber");
				loggedParameters.remove("creditCardSecurityCode");
				log.debug("Result parameters: " + loggedParameters);
			}
			processSuccessfulTransaction(parameters);
			// "0" in "resultCode" marks success; on failure the code is PayPal's error code
			// instead.
			results.put("resultCode", "0");
		}

		return results;
	}

	@Override
	public Map process(Map parameters) throws Exception {
		if (log.isInfoEnabled()) {
			log.info("Processing payment.");
		}

		// Delegates to processDoDirectPayment and returns its results map as is.
		Map results = processDoDirectPayment(parameters);

		return results;
	}

	@Override
	public void processSuccessfulTransaction(Map parameters) throws Exception {
		// The Payment comes from the business object factory under the "paymentImplementer" key.
		Payment payment = (Payment)getBusinessObjectFactory().createObject("paymentImplementer");
		// Map keys that match Payment property names are copied onto the bean, including
		// "decryptedNumber", which the masking below reads back.
		BeanUtils.copyProperties(payment, parameters);
		payment.setStatus("Received");
		// The amount is set from the order's total after the property copy, so a matching key in
		// the map cannot change it.
		payment.setAmount(this.getUser().getOrder().getTotal());
		payment.setCreated(formatDateTime(new Date()));
		payment.setOrder(getUser().getOrder());
		payment.setProcessorClassName(this.getClass().getName());
		String creditCardNumberDisplay = null;
		String decryptedNumber = payment.getDecryptedNumber();
		if (decryptedNumber != null) {
			// Keeps only the last four digits behind twelve X's; e.g. "4111111111111111" becomes
			// "XXXXXXXXXXXX1111". A number shorter than four characters makes substring throw
			// StringIndexOutOfBoundsException.
			creditCardNumberDisplay = "XXXXXXXXXXXX" +
				decryptedNumber.substring(decryptedNumber.length() - 4, decryptedNumber.length());
			payment.setCreditCardNumberDisplay(creditCardNumberDisplay);
		}
		// Labels are positional, one per generic value slot: slot 1 Order Total, 2 AVS, 3 CVV2, 5
		// Payment Type, 7 Transaction ID. Slots 4, 6, 8 and 9 have empty labels and are left unset
		// below.
		payment.setValueFieldLabels("Order Total,AVS Result Code,CVV2 Result Code,,Payment Type,,Transaction ID,,");
		payment.setValue1((String)parameters.get("orderTotal"));
		payment.setValue2((String)parameters.get("avsCode"));
		payment.setValue3((String)parameters.get("cvv2Code"));
		payment.setValue5((String)parameters.get("paymentType"));
		payment.setValue7((String)parameters.get("transactionID"));
		PaymentDAO paymentDAO = (PaymentDAO)getDaoFactory().createDAO("paymentDAOImplementer");
		paymentDAO.setPayment(payment);
		paymentDAO.insertPayment(false);
		// The payment set is created lazily; a LinkedHashSet keeps the payments in the order they
		// were added.
		if (getUser().getOrder().getPayments() == null) {
			getUser().getOrder().setPayments(new LinkedHashSet<Payment>());
		}
		getUser().getOrder().getPayments().add(payment);
	}
}
