/*
 * Validates a checkout addresses submission, optionally replacing the submitted billing and
 * delivery fields with entries from the logged-in customer's address book before checking them.
 * validate first runs the billing lookup, the billing checks and copyBillingToDelivery. It then
 * runs the delivery lookup, the opt-in default and the delivery checks. Because of this order, an
 * address book delivery entry replaces whatever the earlier copy left in the delivery fields.
 * Errors accumulate in the inherited errors collection that validate returns.
 */
package com.dalsara.commerce.customer.order;

import com.dalsara.commerce.businessobjects.customer.CustomerAddress;
import com.dalsara.commerce.businessobjects.customer.CustomerAddressProcessor;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * Validates the checkout addresses form submission.
 *
 */

public class CheckoutAddressesForm extends AddressesForm {

	private static final long serialVersionUID = 405356478771279576L;

	static Log log = LogFactory.getLog(CheckoutAddressesForm.class);

	/**
	 * Set to true at the end of every validate call, whether or not errors were found.
	 */
	private boolean isSubmitted = false;

	public boolean isSubmitted() {
		return isSubmitted;
	}

	public void setIsSubmitted(boolean isSubmitted) {
		this.isSubmitted = isSubmitted;
	}
	
	private String updateCustomer = "true";
  
	public String getUpdateCustomer() {
		return updateCustomer;
	}
	
	
	public void setUpdateCustomer(String updateCustomer) {
		this.updateCustomer = updateCustomer;
	}
	
	// Defaults to 'Yes'
	private String emailerOptInApproval = "Yes";
	
	public String getEmailerOptInApproval() {
		return emailerOptInApproval;
	}
	
	public void setEmailerOptInApproval(String emailerOptInApproval) {
		this.emailerOptInApproval = emailerOptInApproval;
	}
	
	private String addToAddressBook = null;
	
	public String getAddToAddressBook() {
		return addToAddressBook;
	}
	
	public void setAddToAddressBook(String addToAddressBook) {
		this.addToAddressBook = addToAddressBook;
	}
	
	private String addToBillingAddressBook = null;
	
	public String getAddToBillingAddressBook() {
		return addToBillingAddressBook;
	}
	
	public void setAddToBillingAddressBook(String addToBillingAddressBook) {
		this.addToBillingAddressBook = addToBillingAddressBook;
	}
	
	/**
	 * Address book entry ID for delivery, parsed in validate; a value that is not a number becomes
	 * 0 before the lookup.
	 */
	private String customerAddressID = null;
	
	public String getCustomerAddressID() {
		return customerAddressID;
	}
	
	public void setCustomerAddressID(String customerAddressID) {
		this.customerAddressID = customerAddressID;
	}
	
	/**
	 * Address book entry ID for billing, parsed and looked up the same way as customerAddressID.
	 */
	private String customerBillingAddressID = null;
	
	public String getCustomerBillingAddressID() {
		return customerBillingAddressID;
	}
	
	public void setCustomerBillingAddressID(String customerBillingAddressID) {
		this.customerBillingAddressID = customerBillingAddressID;
	}
	
	/**
	 * validate method - Called before the action.
	 * 
	 * @param mapping
	 *          an ActionMapping object
	 * @param request
	 *          an HttpServletRequest object
	 * @return An ActionErrors object containing validation errors
	 */
	@Override
	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {

		if (log.isInfoEnabled()) {
			log.info("Starting validation.");
		}
		
		// Loads settings and sets up the objects that this form object needs in
		// order to
		// validate the form.
		initializeProperties(mapping, request);

		String allowAddressBook = getSettings().getValue("allowAddressBook");
		
		// The lookup runs only when the allowAddressBook setting is exactly "1", a customer is
		// logged in and a non-blank ID was sent. Otherwise the submitted billing fields are
		// validated as they stand.
		if ("1".equals(allowAddressBook) && getUser() != null && getUser().getCustomer() != null && StringUtils.isNotBlank(getCustomerBillingAddressID())) {
			// update the form billing fields to match what is in the address book
			int customerBillingAddressID = 0;
			try {
				// A parse failure is ignored and leaves the ID at 0, so "abc" looks up 0 while "7"
				// looks up entry 7.
				customerBillingAddressID = Integer.parseInt(getCustomerBillingAddressID());
			} catch (Exception e) {
				
			}
			
			try {
				CustomerAddressProcessor customerAddressProcessor = getBusinessObjectFactory().createObject(CustomerAddressProcessor.class);
				CustomerAddress customerAddress = customerAddressProcessor.findCustomerAddress(getUser().getCustomer().getCustomerAddressCollection(), customerBillingAddressID);
				if (customerAddress == null) {
					// With no matching entry, a new address object from the factory is described
					// instead, so the form's billing properties are still overwritten.
					customerAddress = (CustomerAddress) getBusinessObjectFactory().createObject("customerAddressImplementer");
				}
				// The address bean is described with the "billing" option, and BeanUtils populates
				// the resulting map onto this form, replacing any form properties whose names
				// appear in it.
				Map props = customerAddressProcessor.describeDeliveryOrBillingForAddressBook(PropertyUtils.describe(customerAddress), "billing", false);
				BeanUtils.populate(this, props);
				
			} catch (Exception ex) {
				// Any failure in the lookup or copy adds a general error rather than stopping
				// validation, so the billing checks still run.
				getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.general"));
			}
		}
		validateBillingFields();
		copyBillingToDelivery();
		
		// Same address book lookup for delivery. It comes after the billing copy, so the chosen
		// delivery entry is what validateDeliveryFields checks.
		if ("1".equals(allowAddressBook) && getUser() != null && getUser().getCustomer() != null && StringUtils.isNotBlank(getCustomerAddressID())) {
			// update the form delivery fields to match what is in the address book
			int customerAddressID = 0;
			try {
				customerAddressID = Integer.parseInt(getCustomerAddressID());
			} catch (Exception e) {
				
			}
			
			try {
				CustomerAddressProcessor customerAddressProcessor = getBusinessObjectFactory().createObject(CustomerAddressProcessor.class);
				CustomerAddress customerAddress = customerAddressProcessor.findCustomerAddress(getUser().getCustomer().getCustomerAddressCollection(), customerAddressID);
				if (customerAddress == null) {
					customerAddress = getBusinessObjectFactory().createObject(CustomerAddress.class);
				}
				Map props = customerAddressProcessor.describeDeliveryOrBillingForAddressBook(PropertyUtils.describe(customerAddress), "delivery", false);
				BeanUtils.populate(this, props);
				
			} catch (Exception ex) {
				getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.general"));
			}
		}

		// Emailer/newsletter opt-in: a missing parameter means no
		if (request.getParameter("emailerOptInApproval") == null) {
		  // An unchecked checkbox sends no parameter, so its absence replaces the "Yes" default
		  // with "No"; any value that was sent is kept as bound.
		  setEmailerOptInApproval("No");
		}

		validateDeliveryFields();
		
		setIsSubmitted(true);
		
		if (log.isDebugEnabled()) {
			log.debug("Finished validation.");
		}

		if (log.isInfoEnabled() && (!getErrors().isEmpty())) {
			log.info("Validation error(s): " + getErrors().toString());
		}

		return this.getErrors();

	} // End validate method

} // End CheckoutAddressesForm class
