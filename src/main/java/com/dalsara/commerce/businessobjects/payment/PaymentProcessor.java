package com.dalsara.commerce.businessobjects.payment;

import com.dalsara.commerce.businessobjects.core.BusinessProcessor;
import com.dalsara.commerce.businessobjects.order.Order;

import java.util.Map;

/**
 * A payment gateway or payment method. The result maps carry "resultCode" ("0" means success)
 * and, on failure, "resultMessage".
 */
public interface PaymentProcessor extends BusinessProcessor {
	public Map process(Map parameters) throws Exception;
	public Map processPayment(Map parameters) throws Exception;
	public Payment findPaymentWithLiveInfo(Order order) throws Exception;
	public Map processPaymentCapture(Order order) throws Exception;
	public Map processVoid(Map parameters) throws Exception;
}
