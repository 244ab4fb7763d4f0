/*
 * Refreshes the QuickBooks Online tokens through QboConnectionProcessor and publishes the
 * resulting Settings. An "error" entry in the result becomes a Struts global error and a "failure"
 * forward. Otherwise the results are merged by Settings.processSettings. The new Settings object
 * is then stored in two servlet-context attributes, the BusinessObjectFactory, the request, the
 * DAOFactory and the processor. Last, a success message is added and the action forwards to
 * "success".
 */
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
import org.apache.struts.action.ActionMessages;

public class QboRefreshTokensAction extends BaseAction {
	static Log log = LogFactory.getLog(QboRefreshTokensAction.class);

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		
		log.info("Starting action.");
		// A BaseForm is built by hand; the factory, messages and errors used below are all reached
		// through it.
		BaseForm baseForm = new BaseForm();
		baseForm.initializeProperties(mapping, request);
		baseForm.setServlet(getServlet());
		
		BusinessObjectFactory bof = baseForm.getBusinessObjectFactory();
		QboConnectionProcessor qboProcessor = bof.createObject(QboConnectionProcessor.class);
		// Any non-null "error" entry means failure; on success the whole map is handed to
		// processSettings.
		Map<String, Object> results = qboProcessor.refreshTokens();
		
		// check for errors
		if (results.get("error") != null) {
			saveErrorFromQboResult(baseForm, results);
			return mapping.findForward("failure");
		}
		
		// no errors, proceed to process saving tokens to Settings
		Settings settingsBean = (Settings)bof.createObject(Settings.class);
		
		// This block holds the shared servlet context's monitor. Code that also locks the context
		// never sees some holders with the new Settings and others with the old.
		synchronized(getServlet().getServletContext()) {
			Settings settings = settingsBean.processSettings(results);
		
			// update Settings bean
			// for direct references in jsp pages via ${settings};
			servlet.getServletContext().setAttribute("settingsBean", settings);
			// refreshed Settings object available to all controllers
			servlet.getServletContext().setAttribute("settings", settings);
			// all data access object creators get their data from here
			bof.setSettings(settings);
		    request.setAttribute("settings", settings);
		    // A missing "daoFactory" attribute throws here, after the context, factory and request
		    // already hold the new Settings.
		    DAOFactory daoFactory = (DAOFactory) getServlet().getServletContext().getAttribute("daoFactory");
		    daoFactory.setSettings(settings);
		    // The processor also gets the new Settings so that later calls on this instance see
		    // the refreshed tokens.
		    qboProcessor.setSettings(settings);
		}
		
	    baseForm.getMessages().add(ActionMessages.GLOBAL_MESSAGE,new ActionMessage("messages.qboRefreshTokensSuccessful"));
	    saveMessages(request, baseForm.getMessages());
	    
	    return mapping.findForward("success");
	}
	
	/**
	 * Message lookups use the "order" bundle. The code-specific key comes first, for example
	 * resultCode 401 gives "qbo.processingError401". An empty result falls back to
	 * "qbo.processingErrorArg" with resultMessage, or to "qbo.processingError" when there is no
	 * message.
	 */
	private void saveErrorFromQboResult(BaseForm baseForm, Map results) {
		Map error = (Map) results.get("error");
		String resultCode = (String) error.get("resultCode");
		String resultMessage = (String) error.get("resultMessage");
		// When resultCode is "0", no error is saved, although execute still forwards to "failure".
		if (resultCode == null || !resultCode.equals("0")) {
			String message = baseForm.getMessage("order", "qbo.processingError" + resultCode, null);
			if (message == null || message.length() == 0) {
				if (resultMessage == null) {
					message = baseForm.getMessage("order", "qbo.processingError", null);
				} else {
					message = baseForm.getMessage("order", "qbo.processingErrorArg", new String[] { resultMessage });
				}
			}

			baseForm.getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.detail", message));

			saveErrors(baseForm.getRequest(), baseForm.getErrors());
			if (log.isInfoEnabled() && !baseForm.getErrors().isEmpty())
				log.info("Validation error(s): " + baseForm.getErrors().toString());
		}
	}
}
