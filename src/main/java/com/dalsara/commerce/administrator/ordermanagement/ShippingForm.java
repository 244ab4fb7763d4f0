/*
 * Carries the order ID and the selected shipping option for a request that changes an order's
 * shipping, and requires both during Struts validation.
 */
package com.dalsara.commerce.administrator.ordermanagement;

import com.dalsara.commerce.administrator.core.BaseAdministratorForm;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

public class ShippingForm extends BaseAdministratorForm {
	
	private static final long serialVersionUID = 0x0000000000000001L;
	static Log log = LogFactory.getLog(ShippingForm.class);
	
	private String orderID = null;
	public String getOrderID() {
		return orderID;
	}
	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}
	
	/**
	 * Unlike in the remove forms, this field is required here; wrapAction treats a non-empty
	 * shippingOption property as the signal to run checkout shipping processing instead of
	 * tax-only processing.
	 */
	private String shippingOption = null;
	public String getShippingOption() {
		return shippingOption;
	}
	public void setShippingOption(String shippingOption) {
		this.shippingOption = shippingOption;
	}
	
	/**
	 * Each missing field adds its own error, shipping option first, then order ID; empty strings
	 * count as missing and no format is checked.
	 */
	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
		if(log.isInfoEnabled())
			log.info("Starting validation.");
		
		initializeProperties(mapping, request); 
		
		// Shipping option
		if(this.getShippingOption() == null || this.getShippingOption().length() == 0) {
			this.getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE", new ActionMessage("errors.required", "Shipping Option"));
		}
		
		// Order ID
		if(this.getOrderID() == null || this.getOrderID().length() == 0) {
			this.getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE", new ActionMessage("errors.required", "Order ID"));
		}

		if(log.isDebugEnabled())
			log.debug("Finished validation.");
			
		// Finished validation
		if(log.isInfoEnabled() && !this.getErrors().isEmpty())
			log.info("Validation error(s): " + this.getErrors().toString());
		// A non-empty result means Struts fails the validation.
		return this.getErrors();
	}
}
