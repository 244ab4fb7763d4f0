/*
 * Declares the customer operations the storefront and administration call: most take a raw Map of
 * request parameters and return a raw Map of results, while a few return a Customer, Order,
 * Collection, int or boolean directly. Every method declares Exception, so each caller needs its
 * own error handling.
 */
package com.dalsara.commerce.businessobjects.customer;

import com.dalsara.commerce.businessobjects.core.BusinessProcessor;
import com.dalsara.commerce.businessobjects.order.Order;

import java.util.Collection;
import java.util.Map;

/**
 * <p>Processor for customers: login, registration, account pages and administration.</p>
 */
public interface CustomerProcessor extends BusinessProcessor {

	public Map processRegister(Map parameters) throws Exception;

	public Map processLogin(Map parameters) throws Exception;

	/**
	 * Takes the current and new password as plain strings rather than through a parameter map,
	 * unlike the other account operations.
	 */
	public Map processChangePassword(String currentDecryptedPassword, String newDecryptedPassword) throws Exception;

	public Map processAutoLogin(Map parameters) throws Exception;

	public Map updateAddresses(Map parameters) throws Exception;

	public Map updateCustomer(Map parameters) throws Exception;

	public Map loadCustomerLostPassword(Map parameters) throws Exception;

	/**
	 * Takes no arguments, so the customer whose orders it loads must come from the implementing
	 * processor's own state.
	 */
	public Map loadOrderHistory() throws Exception;

	public Order loadOrderDetails(Map parameters) throws Exception;

	public Collection loadDownloadFiles() throws Exception;

	public Map saveCart(Map parameters) throws Exception;
	public Collection loadSavedCarts() throws Exception;

	public Map removeSavedCart(Map parameters) throws Exception;

	public Map loadCustomersAndCount(Map parameters) throws Exception;

	public Map addCustomer(Map parameters) throws Exception;

	public Customer loadCustomerFromID(Map parameters) throws Exception;

	public Map editCustomer(Map parameters) throws Exception;

	public Customer loadCustomerFromUserName(Map parameters) throws Exception;

	public Map editDeleteCustomers(Map parameters) throws Exception;

	public int loadMaxCustomerID() throws Exception;

	public Map loadCustomerAdvancedLostPassword(Map parameters) throws Exception;

	public Map resetPassword(String token, String newPassword) throws Exception;

	/**
	 * Both e-mail methods report their outcome as a boolean instead of a result map.
	 */
	public boolean sendLostPasswordAdvancedEmail(Customer customer) throws Exception;

	public boolean sendCompleteResetPasswordEmail(Customer customer) throws Exception;
}
