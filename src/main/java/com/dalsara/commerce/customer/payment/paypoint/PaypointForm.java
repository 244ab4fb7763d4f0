package com.dalsara.commerce.customer.payment.paypoint;

import com.dalsara.commerce.customer.core.BaseForm;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

/**
 * Form for starting a Paypoint payment. It checks no fields and returns the form's error list
 * without adding to it.
 */
public class PaypointForm extends BaseForm {

	/**
	 * Serial Version UID
	 */
	private static final long serialVersionUID = -3225774426471408505L;

	/**
	 * Create logger for logging.
	 */
	static Log log = LogFactory.getLog(PaypointForm.class);

	/**
	 * Validate the properties that have been set from this HTTP request,
	 * and return an <code>ActionErrors</code> object that encapsulates any
	 * validation errors that have been found.  If no errors are found, return
	 * <code>null</code> or an <code>ActionErrors</code> object with no
	 * recorded error messages.
	 *
	 * @param mapping The mapping used to select this instance
	 * @param request The servlet request we are processing
	 * @return ActionErrors
	 */
	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
		
		if (log.isInfoEnabled()) {
			log.info("Starting validation.");
		}
		
		// Always initialize properties when overriding validate
		initializeProperties(mapping, request);

		if (log.isDebugEnabled()) {
			log.debug("Finished validation.");
		}

		if (log.isInfoEnabled() && !getErrors().isEmpty()) {
			log.info("Validation error(s): " + getErrors().toString());
		}
		
		return getErrors();
		
	}
	
}
