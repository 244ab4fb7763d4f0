package com.dalsara.emailer.businessobjects.core;

import com.dalsara.commerce.businessobjects.core.BusinessProcessor;

import java.util.Map;

/**
 * An email marketing service: adds the contacts of the registration, contact and checkout forms
 * to its lists, as the settings of the service say.
 */
public interface EmailerProcessor extends BusinessProcessor {
	/**
	 * Each method takes the submitted form values and returns a map of results; any failure is
	 * thrown to the caller.
	 */
	public Map processCustomerRegistration(Map parameters) throws Exception;
	public Map processContactForm(Map parameters) throws Exception;
	public Map processCheckoutAddresses(Map parameters) throws Exception;
}
