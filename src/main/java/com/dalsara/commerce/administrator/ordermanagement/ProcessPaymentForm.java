/*
 * Carries the order ID for a payment-processing request and checks during Struts validation that
 * it was supplied.
 */
package com.dalsara.commerce.administrator.ordermanagement;

import com.dalsara.commerce.administrator.core.BaseAdministratorForm;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

public class ProcessPaymentForm extends BaseAdministratorForm {
	
	private static final long serialVersionUID = 0x0000000000000001L;
	static Log log = LogFactory.getLog(ProcessPaymentForm.class);
	
	private String orderID = null;
	public String getOrderID() {
		return orderID;
	}
	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}
	
	/**
	 * An empty string counts as missing, the same as null, and yields one required-field error
	 * labelled Order ID; no format check is made, so any non-empty text passes.
	 */
	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
		if(log.isInfoEnabled())
			log.info("Starting validation.");
		
		initializeProperties(mapping, request);
		
		// Order ID
		if(this.getOrderID() == null || this.getOrderID().length() == 0) {
			this.getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE", new ActionMessage("errors.required", "Order ID"));
		}

		if(log.isDebugEnabled())
			log.debug("Finished validation.");
			
		// Finished validation
		if(log.isInfoEnabled() && !this.getErrors().isEmpty())
			log.info("Validation error(s): " + this.getErrors().toString());
		// Struts treats a non-empty collection as a failed validation, while an empty one lets the
		// request proceed.
		return this.getErrors();
	}
}
