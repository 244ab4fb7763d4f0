package com.dalsara.commerce.administrator.importexport;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.core.Settings;
import com.dalsara.commerce.businessobjects.importexport.QboConnectionProcessor;
import com.dalsara.commerce.customer.core.BaseAction;
import com.dalsara.commerce.customer.core.BaseForm;
import com.dalsara.commerce.daos.core.DAOFactory;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * Handles the OAuth2 redirect back from QuickBooks Online and stores the returned tokens in the
 * shared Settings.
 */
public class QboOauth2CallbackAction extends BaseAction {
	static Log log = LogFactory.getLog(QboOauth2CallbackAction.class);

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		
		log.debug("Starting action.");
		BaseForm baseForm = new BaseForm();
		baseForm.initializeProperties(mapping, request);
		baseForm.setServlet(getServlet());
		
		BusinessObjectFactory bof = baseForm.getBusinessObjectFactory();
		QboConnectionProcessor qboProcessor = bof.createObject(QboConnectionProcessor.class);
		
		// DON'T forget to set Settings inside DAOFactory
		// DON'T forget to store Settings in two places: ServletContext + BusinessObjectFactory
		Map<String, Object> results = qboProcessor.oauth2Callback(request.getParameter("code"), request.getParameter("state"), 
				request.getParameter("realmId"), (String)request.getSession().getAttribute("csrfToken"));
		
		// check for errors
		if (results.get("error") != null) {
			// On error nothing is saved; the request leaves through the failure forward with the
			// message attached.
			saveErrorFromQboResult(baseForm, results);
			return mapping.findForward("failure");
		}
		
		// no errors, proceed to process saving tokens to Settings
		Settings settingsBean = (Settings)bof.createObject(Settings.class); 
		// Locks on the servlet context so two concurrent token updates cannot interleave while the
		// shared Settings references are replaced.
		synchronized(getServlet().getServletContext()) {
			Settings settings = settingsBean.processSettings(results);
		
			// for direct references in jsp pages via ${settings};
			servlet.getServletContext().setAttribute("settingsBean", settings);
			// refreshed Settings object available to all controllers
			servlet.getServletContext().setAttribute("settings", settings);
			// all data access object creators get their data from here
			bof.setSettings(settings);
			// this may be accessible immediately in the same request
			request.setAttribute("settings", settings);
			// The DAO factory holds its own Settings reference, so it is updated too, or data
			// access would keep reading the old tokens.
			DAOFactory daoFactory = (DAOFactory) getServlet().getServletContext().getAttribute("daoFactory");
		    daoFactory.setSettings(settings);
		}
		// only the setting names are logged, the token values stay out of the log
		log.info("tokens: " + results.keySet());
		
		return mapping.findForward("success");
	}

	/**
	 * A resultCode of "0" adds no error. Otherwise a code-specific message is tried first, then a
	 * message carrying resultMessage, then a generic one.
	 */
	private void saveErrorFromQboResult(BaseForm baseForm, Map results) {
		Map error = (Map) results.get("error");
		String resultCode = (String) error.get("resultCode");
		String resultMessage = (String) error.get("resultMessage");
		if (resultCode == null || !resultCode.equals("0")) {
			// A null resultCode yields the key "qbo.processingErrornull", which normally finds
			// nothing and falls through to the generic messages.
			String message = baseForm.getMessage("importexport", "qbo.processingError" + resultCode, null);
			if (message == null || message.length() == 0) {
				if (resultMessage == null) {
					message = baseForm.getMessage("importexport", "qbo.processingError", null);
				} else {
					message = baseForm.getMessage("importexport", "qbo.processingErrorArg", new String[] { resultMessage });
				}
			}

			baseForm.getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.detail", message));

			saveErrors(baseForm.getRequest(), baseForm.getErrors());
			if (log.isInfoEnabled() && !baseForm.getErrors().isEmpty())
				log.info("Validation error(s): " + baseForm.getErrors().toString());
		}
	}
}
