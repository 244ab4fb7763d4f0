package com.dalsara.commerce.businessobjects.payment;

import java.util.Map;

/**
 * PayPal Express Checkout: set the checkout, read back the buyer's details, then take the payment.
 */
public interface IPayPalExpressPaymentProcessor extends PaymentProcessor {
	/**
	 * First of the three steps. Each step takes a parameter map and returns a result map.
	 */
	public Map processSetExpressCheckout(Map parameters) throws Exception;
	public Map processGetExpressCheckoutDetails(Map parameters) throws Exception;
	public Map processDoExpressCheckoutPayment(Map parameters) throws Exception;
}
