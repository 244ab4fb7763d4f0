/*
 * Struts form for the settings pages whose validation adds no checks of its own; it prepares the
 * form with initializeProperties and returns whatever errors that left on the form.
 */
package com.dalsara.commerce.administrator.core;

import com.dalsara.commerce.customer.core.BaseDynaForm;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

/**
 * Processes the settings form data.
 *
 */
public class SettingsForm extends BaseDynaForm {
	private static final long serialVersionUID = 1L;
	static Log log = LogFactory.getLog(SettingsForm.class);

	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
		if (log.isDebugEnabled()) {
			log.debug("Starting validation.");
		}

		// This runs before the action, so the form is already initialized when the settings
		// actions call getSettings and getBusinessObjectFactory on it.
		this.initializeProperties(mapping, request);
		return this.getErrors();
	}
}
