/*
 * Struts form validation for the general display settings: once the base form has set up its
 * properties, a font family of "Other" is swapped for the text typed in otherFontFamily, so later
 * code sees a single font family value.
 */
package com.dalsara.commerce.administrator.core;

import com.dalsara.commerce.customer.core.BaseDynaForm;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

public class SettingsFormGeneralDisplay extends BaseDynaForm {
	private static final long serialVersionUID=3688791366641725491L;
	static Log log = LogFactory.getLog(SettingsFormGeneralDisplay.class);
	
	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
		if (log.isDebugEnabled()) {
			log.debug("Starting validation.");
		}

		initializeProperties(mapping,request);

		//if other is selected, set fontFamily to the other's value
		if (get("fontFamily").equals("Other")) {
			set("fontFamily", get("otherFontFamily"));
		}
		
		// No errors are added here, so the result holds only what the base form gathered.
		return getErrors();
	}
}
