/*
 * Validates a direct card payment form and records the client IP address on it. validate
 * initializes the form from the mapping and request, stores the remote address, runs the inherited
 * validation and returns the errors that validation collected, adding none itself.
 */
package com.dalsara.commerce.customer.payment;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

/**
 * 
 * Form used to process PayPal Direct payments.
 * 
 * 
 */
public class PayPalDirectForm extends BasicPaymentForm {
	private static final long serialVersionUID = -7107798878700606887L;

	static Log log = LogFactory.getLog(PayflowLinkForm.class);

	private String ipAddress = null;

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	@Override
	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
		if (log.isInfoEnabled()) {
			log.info("Starting validation.");
		}
		initializeProperties(mapping, request);
		// Set before super.validate, so the field is already filled when the inherited checks run.
		setIpAddress(request.getRemoteAddr());
		super.validate(mapping, request);
		if (log.isDebugEnabled()) {
			log.debug("Finished validation.");
		}
		if (log.isInfoEnabled()) {
			if (!getErrors().isEmpty()) {
				log.info("Validation error(s): " + getErrors().toString());
			}
		}
		return getErrors();
	}
}
