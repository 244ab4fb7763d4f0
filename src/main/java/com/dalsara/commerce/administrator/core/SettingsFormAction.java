/*
 * Prepares the settings editing page. The action ignores the Struts form it is given and builds
 * and initializes its own BaseForm to get a business object factory and an error list. It loads
 * the current settings through the "settingsImplementer" object and puts them on the request as
 * "administratorSettings", along with a Home > Settings breadcrumb trail. A failed load adds
 * errors.settingsLoadError with the exception text and forwards to "error", not "failure".
 */
package com.dalsara.commerce.administrator.core;

import com.dalsara.commerce.businessobjects.core.Settings;
import com.dalsara.commerce.customer.core.BaseAction;
import com.dalsara.commerce.customer.core.BaseForm;

import java.util.Arrays;
import java.util.Collection;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * Load admin-modifiable settings to edit.
 *
 */
public class SettingsFormAction extends BaseAction {
	static Log log = LogFactory.getLog(SettingsFormAction.class);

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		if (log.isDebugEnabled()) {
			log.debug("Starting action.");
		}

		BaseForm baseForm = new BaseForm();
		// Initializing from the mapping and request is what makes the factory used just below
		// available.
		baseForm.initializeProperties(mapping, request);

		try {
			Settings settingsBean = (Settings) baseForm.getBusinessObjectFactory().createObject("settingsImplementer");
			request.setAttribute("administratorSettings", settingsBean.loadSettings());
		} catch (Exception e) {
			baseForm.getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.settingsLoadError", e.toString()));
			saveErrors(request, baseForm.getErrors());
			return mapping.findForward("error");
		}

		// Set the navigation
		Collection bcs = Arrays.asList(new String[] { "Home", "Settings" });
		request.setAttribute("breadcrumbs", bcs);

		if (log.isDebugEnabled()) {
			log.debug("Finished with Action.");
		}
		return mapping.findForward("success");
	}

}
