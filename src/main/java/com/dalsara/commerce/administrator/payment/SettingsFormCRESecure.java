/*
 * Validation for this settings form adds no checks of its own: it runs the inherited property
 * initialization with the mapping and request, then returns the errors held by the base form.
 */
package com.dalsara.commerce.administrator.payment;

import com.dalsara.commerce.customer.core.BaseDynaForm;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

public class SettingsFormCRESecure extends BaseDynaForm {

	private static final long serialVersionUID = -8505561102996470321L;

	static Log log = LogFactory.getLog(SettingsFormCRESecure.class);

	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
		
		if (log.isDebugEnabled()) {
			log.debug("Starting validation.");
		}
		
		initializeProperties(mapping, request);

		return getErrors();
	}

}
