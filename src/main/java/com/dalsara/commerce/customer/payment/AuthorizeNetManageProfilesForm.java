/*
 * Form bean for the payment-profile management pages. It declares no fields of its own. Its
 * validate only runs the inherited initializeProperties and returns the inherited error
 * collection, so any errors it reports were added by that call or before it.
 */
package com.dalsara.commerce.customer.payment;

import com.dalsara.commerce.customer.core.BaseForm;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

public class AuthorizeNetManageProfilesForm extends BaseForm {
	private static final long serialVersionUID = 7056078744557576100L;

	// ========================================================================
	// Static Fields
	// ========================================================================

	/** Commons Logging instance. */
	static Log log = LogFactory.getLog(AuthorizeNetManageProfilesForm.class);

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
		// Runs before getErrors is read, so the returned collection reflects this request's setup.
		initializeProperties(mapping, request);

		if (log.isDebugEnabled()) {
			log.debug("Finished validation.");
		}
		if (log.isInfoEnabled() && !getErrors().isEmpty()) {
			log.info("Validation error(s): " + getErrors().toString());
		}
		// Struts treats an empty collection as a pass and goes on to the action.
		return getErrors();
	}

}
