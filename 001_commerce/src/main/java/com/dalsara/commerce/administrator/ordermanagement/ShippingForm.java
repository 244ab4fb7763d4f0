/*
 * Struts form bean carrying an order ID and a shipping option. Its validate method loads
 * properties through initializeProperties, then checks that both fields are present. It adds one
 * required-field error for each missing field to the form's error collection and returns that
 * collection.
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

	static Log log = LogFactory.getLog(ShippingForm.class);
	private static final long serialVersionUID = 1L;

	private String orderID = null;

	/**
	 * @return Returns the orderID.
	 */
	public String getOrderID() {
		return orderID;
	}
	/**
	 * @param orderID The orderID to set.
	 */
	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}

	/**
	 * Stored as plain text. validate only checks that it is non-empty, so it does not check the
	 * processorClass|code shape that wrapAction writes into a form's shippingOption property.
	 */
	private String shippingOption = null;

	/**
	 * @return Returns the shippingOption.
	 */
	public String getShippingOption() {
		return shippingOption;
	}
	/**
	 * @param shippingOption The shippingOption to set.
	 */
	public void setShippingOption(String shippingOption) {
		this.shippingOption = shippingOption;
	}
	
	@Override
	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
		
		if (log.isInfoEnabled()) { log.info("Starting validation."); }
		
		// Set object properties from form
		this.initializeProperties(mapping, request);
		
		// Validate shipping option presence
		if (this.getShippingOption() == null || this.getShippingOption().length() == 0) {
			this.getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.required", "Shipping Option"));
		}

		// Validate Order ID presence
		if (this.getOrderID() == null || this.getOrderID().length() == 0) {
			// Both checks always run, so a request missing both fields gets two errors rather than
			// stopping at the first.
			this.getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.required", "Order ID"));
		}

		if (log.isDebugEnabled()) { log.debug("Finished validation."); }
		if (log.isInfoEnabled() && ! this.getErrors().isEmpty()) {
			log.info("Validation error(s): " + this.getErrors().toString());
		}

		return getErrors();
	}
}
