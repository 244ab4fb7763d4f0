/*
 * Form bean for check payments. It adds no fields or rules of its own. Its validate runs the
 * inherited initializeProperties and returns the inherited error collection, so it reports only
 * errors added during that setup or before it.
 */
package com.dalsara.commerce.customer.payment;

import com.dalsara.commerce.customer.core.BaseForm;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

public class CheckPaymentForm extends BaseForm {
	private static final long serialVersionUID = 3256441400173475895L;

	// ========================================================================
	// Static Fields
	// ========================================================================

	// Commons Logging instance.
	static Log log = LogFactory.getLog(CheckPaymentForm.class);

	// ========================================================================
	// Public Methods
	// ========================================================================

	/**
	 * @see org.apache.struts.action.ActionForm#validate(ActionMapping, HttpServletRequest)
	 */
	@Override
	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
		if (log.isInfoEnabled()) {
			log.info("Starting validation.");
		}
		// Runs before the error collection is read below.
		initializeProperties(mapping, request);

		if (log.isDebugEnabled()) {
			log.debug("Finished validation.");
		}
		if (log.isInfoEnabled() && !getErrors().isEmpty()) {
			log.info("Validation error(s): " + getErrors().toString());
		}
		// An empty result lets Struts continue to the action.
		return getErrors();
	}

}
