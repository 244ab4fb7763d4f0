/*
 * Validation for the theme settings form that reconciles the CSS theme drop-down with its 'Other'
 * text field: two mismatched cases each add a global error, and a valid 'Other' choice puts the
 * typed text into cssTheme.
 */
package com.dalsara.commerce.administrator.core;

import com.dalsara.commerce.customer.core.BaseDynaForm;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

public class SettingsFormThemes extends BaseDynaForm {
	private static final long serialVersionUID=3688791366641725491L;
	static Log log = LogFactory.getLog(SettingsFormThemes.class);
	
	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
		if (log.isDebugEnabled()) {
			log.debug("Starting validation.");
		}

		initializeProperties(mapping,request);
		
        // Text in the Other field while a listed theme is chosen leaves two answers, so it is
        // rejected instead of one being picked.
        if (getFormUtils().stringExists(this, "otherCSSTheme") && !get("cssTheme").equals("Other")) {
            getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.detail", "For CSS Theme, please select 'Other' in the drop down menu, or leave the 'Other' text field blank."));
        } else if (!getFormUtils().stringExists(this, "otherCSSTheme") && get("cssTheme").equals("Other")) {
            // Choosing Other with an empty Other field leaves no theme at all, so an error is
            // added; if both checks pass, a listed theme stays as chosen.
            getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.detail", "For CSS Theme, a selection in the drop down menu or in the 'Other' field is required."));
        } else if (getFormUtils().stringExists(this, "otherCSSTheme") && get("cssTheme").equals("Other")) {
            set("cssTheme", get("otherCSSTheme"));
        }

		return getErrors();
	}
}
