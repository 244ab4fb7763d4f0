/*
 * Saves the settings from the security page and puts the result into use at once. Request
 * parameters and the form's properties are merged into one map, from which processSettings builds
 * a new Settings object, which is then initialized. Under the servlet context lock, the new object
 * is stored as the "settings" context attribute and given to the DAO factory. It is then also
 * given to the business object factory and set on the request. Any exception along the way yields
 * errors.settingsError with the exception text and a "failure" forward.
 */
package com.dalsara.commerce.administrator.core;

import com.dalsara.commerce.businessobjects.core.Settings;
import com.dalsara.commerce.customer.core.ActionUtils;
import com.dalsara.commerce.customer.core.BaseAction;
import com.dalsara.commerce.customer.core.BaseDynaForm;
import com.dalsara.commerce.daos.core.DAOFactory;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * Save the user-defined settings
 *
 */
public class SettingsActionSecurity extends BaseAction {
	static Log log = LogFactory.getLog(SettingsActionSecurity.class);

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		if (log.isDebugEnabled()) {
			log.debug("Starting action.");
		}

		BaseDynaForm baseForm = (BaseDynaForm) form;
		// All form properties are passed as a map, and processSettings builds the new Settings
		// object from them; the page's other fields come in as request parameters.
		Map properties = ((ActionUtils) baseForm.getBusinessObjectFactory().createUtilsObject("actionUtilsImplementer")).buildParameterMap(request);
		// The form's properties are added after the request parameters, so when a key appears in
		// both, the form's value is the one processSettings sees.
		properties.putAll(PropertyUtils.describe(form));

		try {
			Settings settingsBean = (Settings) baseForm.getBusinessObjectFactory().createObject("settingsImplementer");
			Settings settings = settingsBean.processSettings(properties);

			DAOFactory daoFactory = (DAOFactory) this.getServlet().getServletContext().getAttribute("daoFactory");
			
			// Make sure any necessary parts of the settings are initialized
			settings.initialize();

			// The context attribute and the DAO factory are updated together under the same lock
			// the other settings actions use.
			synchronized (this.getServlet().getServletContext()) {
				servlet.getServletContext().setAttribute("settings", settings);
				daoFactory.setSettings(settings);
			}

			baseForm.getBusinessObjectFactory().setSettings(settings);
			request.setAttribute("settings", settings);

		} catch (Exception e) {
			// Any failure from building, initializing or publishing the settings lands here, and
			// the new settings are not returned to the page.
			baseForm.getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.settingsError", e.toString()));
			saveErrors(request, baseForm.getErrors());
			return mapping.findForward("failure");
		}

		baseForm.getMessages().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("messages.settingsMessage"));
		if (!baseForm.getMessages().isEmpty()) {
			saveMessages(request, baseForm.getMessages());
		}

		if (log.isDebugEnabled()) {
			log.debug("Finished with Action.");
		}
		return mapping.findForward("success");
	}
}
