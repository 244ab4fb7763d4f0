/*
 * Declares the customer address operations as a processor contract. Most methods take a request
 * Map and return a result Map or an address. Every method except the last two may throw a checked
 * Exception.
 */
package com.dalsara.commerce.businessobjects.customer;

import com.dalsara.commerce.businessobjects.core.BusinessProcessor;

import java.util.Collection;
import java.util.Map;

/**
 * <p>Processor for customer addresses.</p>
 */
public interface CustomerAddressProcessor extends BusinessProcessor {

	public Map loadCustomerAddressesAndCount(Map request) throws Exception;

	public Map addCustomerAddress(Map request) throws Exception;

	public CustomerAddress loadCustomerAddressFromID(Map request) throws Exception;

	public Map editCustomerAddress(Map request) throws Exception;

	public Map editDeleteCustomerAddresses(Map request) throws Exception;

	public void deleteCustomerAddress(Map request) throws Exception;

	/**
	 * The caller states whether the address is a shipping address, which the one-argument overload
	 * below leaves unstated.
	 */
	public Map addAddressBookAddress(Map request, boolean isShippingAddress) throws Exception;

	public Map addAddressBookAddress(Map request) throws Exception;

	public Map deleteAddressBookAddress(Map request) throws Exception;

	public Map updateAddressBookAddress(Map request) throws Exception;

	/**
	 * Searches an already loaded collection by ID rather than reading a request Map.
	 */
	public CustomerAddress findCustomerAddress(Collection<CustomerAddress> customerAddresses, int customerAddressID);

	public Map describeDeliveryOrBillingForAddressBook(Map customerAddressMap, String addressType, boolean formatted);

}
