package com.dalsara.commerce.businessobjects.payment.authorizeNetCIM;

import AuthNet.Rebill.CustomerAddressType;
import AuthNet.Rebill.CustomerPaymentProfileMaskedType;

import com.dalsara.commerce.businessobjects.core.BusinessProcessor;
import com.dalsara.commerce.businessobjects.customer.Customer;
import com.dalsara.commerce.businessobjects.order.Order;
import com.dalsara.commerce.businessobjects.payment.Payment;
import com.dalsara.commerce.customer.order.BillingAddressForm;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface AuthorizeNetCIMProcessor extends BusinessProcessor {

	/**
	 * Sentinel IDs are negative so they can't clash with real profile IDs. The customer and
	 * payment "ignore" values share -1, and CUSTOMER_ANON (-2) is kept distinct from
	 * CUSTOMER_IGNORE.
	 */
	long CUSTOMER_IGNORE = -1;
	long CUSTOMER_ANON = -2;
	long PAYMENT_IGNORE = -1;
	
	//AuthorizeNet CIM API functions
	AuthorizeNetCIMResult deleteCustomerProfile(long profileID);
	AuthorizeNetCIMResultGetProfile getCustomerProfile(long profileID);
	AuthorizeNetCIMResultCreateProfile createCustomerProfile(Customer customer, Collection<Order> orderHistory, Order order) throws Exception;
	AuthorizeNetCIMResultCreateProfile createCustomerProfile(Order order) throws Exception;
	AuthorizeNetCIMResult createCustomerPaymentProfile(long customerProfileId, Payment payment, Order order) throws Exception;
	AuthorizeNetCIMResult createCustomerPaymentProfile(long customerProfileId, Map paymentFields, boolean validate) throws Exception;
	AuthorizeNetCIMResult updateCustomerPaymentProfile(long customerProfileId, long paymentProfileId, Payment payment, Order order) throws Exception;
	AuthorizeNetCIMResult deleteCustomerPaymentProfile(long CustomerProfileID, long CustomerPaymentProfileID);
	
	//Helper functions
	/**
	 * Get a list of customers who are missing their CIM profiles
	 * @param startDate The start date or order date where we should start looking for active customers
	 * @param endDate The end date or order date where we should stop looking for active customers
	 * @return A list of customers
	 * @throws Exception 
	 */
	List<Object[]> loadCustomersWithNoCIMProfileByDate(String startDate, String endDate) throws Exception;
	/**
	 * This overload takes one date and returns Customer objects. The two-date form returns raw
	 * Object[] rows instead.
	 */
	Collection<Customer> loadCustomersWithNoCIMProfileByDate(String date) throws Exception;
	
	/**
	 * Get a list of payments that missing their profiles.
	 * @param startDate The start date or order date where we should start looking
	 * @param endDate The end date or order date where we should stop looking
	 * @return A list of payments
	 * @throws Exception 
	 */
	List<Object[]> loadPaymentsWithNoProfileByDate(String startDate, String endDate) throws Exception;
	/**
	 * The single-date form returns Payment objects, while the range form returns Object[] rows.
	 * Note the range form's name lacks "CIM".
	 */
	Collection<Payment> loadPaymentsWithNoCIMProfileByDate(String date) throws Exception;
	
	Map<String, String> getHostedProfilePage(Long customerProfileId) throws Exception;
	/**
	 * This overload also takes an iframe communicator URL; the one-argument form does not.
	 */
	Map<String, String> getHostedProfilePage(Long customerProfileId, String iframeCommUrl) throws Exception;
	Map<String, String> validatePaymentMethod(Map<String, String> fields) throws Exception;
	
	void initialize();
	void copyPaymentPaymentProfileToAddressForm(AuthorizeNetCIMPaymentProfileMin paymentProfile, BillingAddressForm form);
	
	AuthorizeNetCIMResult updateCustomerPaymentProfile(long customerProfileID, CustomerPaymentProfileMaskedType cppmt) throws Exception;
	CustomerAddressType buildCustomerAddressType(Map fields, boolean useNewBillingAddress) throws Exception;
	AuthorizeNetCIMPaymentProfileMin findMatchingPaymentProfile(Customer customer, Order order, String paymentNumber) throws Exception;
	Collection<AuthorizeNetCIMPaymentProfileMin> findPaymentProfiles(Customer customer, Order order) throws Exception;
	/**
	 * Returns a long ID rather than a result object, so a missing profile has to be reported
	 * through a value, such as the negative sentinels above, not through an exception.
	 */
	long findValidCimProfileID(Customer customer, Order order);
	
	public AuthorizeNetCIMResult processPriorAuthCapture(Order order, Map fields) throws Exception;
	/**
	 * The warnOrError argument chooses the label, and the returned map is built from the list of
	 * code/text message maps.
	 */
	Map<String, String> logProfileErrors(String warnOrError, List<Map<String, String>> messages, Customer customer, Order order, String methodSignature);

	/**
	 * The isUpdate flag lets the same success handling serve both create and update responses.
	 */
	Map processSuccessResponse(Map fields, AuthorizeNetCIMResult result, boolean isUpdate)
			throws Exception;
}
