package com.dalsara.commerce.businessobjects.payment;

import java.util.Map;

/**
 * PayPal Direct Payment: a card payment sent to PayPal without leaving the store.
 */
public interface IPayPalDirectPaymentProcessor extends PaymentProcessor {
	/**
	 * Sends one card payment and returns the outcome as a map.
	 */
	public Map processDoDirectPayment(Map parameters) throws Exception;
}
