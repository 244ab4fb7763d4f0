/*
 * Starts the QBO connection step of an administrator import/export flow. It fetches the discovery
 * document through a QboConnectionProcessor, turns the result into Settings, and redirects the
 * browser to the URL the processor builds. If the discovery result holds an error entry, a message
 * is saved to the request and the "failure" forward is returned instead. On success, the new
 * Settings object is pushed into the servlet context, the business object factory, the request,
 * the shared DAOFactory and the processor before the redirect URL is prepared.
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

/**
 * Transfers the user to QBO for account authentication.
 */
public class QboConnectAction extends BaseAction {

	static Log log = LogFactory.getLog(QboConnectAction.class);

	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {

		log.info("Starting action.");

		// A fresh form is built rather than using the passed-in form; it is initialized from the
		// mapping and request before its factory is read.
		BaseForm baseForm = new BaseForm();

		baseForm.initializeProperties(mapping, request);
		baseForm.setServlet(getServlet());

		BusinessObjectFactory bof = baseForm.getBusinessObjectFactory();
		QboConnectionProcessor qboProcessor = (QboConnectionProcessor)bof.createObject(QboConnectionProcessor.class);
		Map results = qboProcessor.callDiscoveryDocument();
		if (results.get("error") != null) {
			saveErrorFromQboResult(baseForm, results);
			return mapping.findForward("failure");
		}

		Settings settingsBean = (Settings)bof.createObject(Settings.class);

        // Locking the servlet context serializes this block across concurrent requests, so the
        // context attributes, the DAOFactory and the processor are all switched to the same
        // Settings instance together.
        synchronized (getServlet().getServletContext()) {
            Settings settings = settingsBean.processSettings(results);
            servlet.getServletContext().setAttribute("settingsBean",settings);
			servlet.getServletContext().setAttribute("settings",settings);
            bof.setSettings(settings);
			request.setAttribute("settings", settings);
			DAOFactory daoFactory = (DAOFactory) getServlet().getServletContext().getAttribute("daoFactory");
			daoFactory.setSettings(settings);
			qboProcessor.setSettings(settings);
        }

		// The session's csrfToken is passed to the processor to build the redirect URL; it is null
		// when the session has no such attribute.
		String redirectURL = qboProcessor
				.prepareRedirectUrl((String) request.getSession().getAttribute(
						"csrfToken"));
		log.info("Redirecting user to " + redirectURL);
		response.sendRedirect(redirectURL);

		return mapping.findForward("success");
	}
	
	private void saveErrorFromQboResult(BaseForm baseForm, Map results) {

		Map error = (Map) results.get("error");
		
		String resultCode = (String)error.get("resultCode");
		String resultMessage = (String)error.get("resultMessage");
	
		// A resultCode of "0" adds no error, so the caller still returns the failure forward but
		// with no message saved.
		if (resultCode == null  || !resultCode.equals("0")) {

			// A resultCode of "401" looks up key qbo.processingError401, and a null code looks up
			// qbo.processingErrornull; if that text is missing or empty, the generic message or
			// the argument form carrying resultMessage is used.
			String message = baseForm.getMessage("importexport", "qbo.processingError"+resultCode, null);
			
			if (message == null || message.length() == 0) {
				if (resultMessage == null) {
					message = baseForm.getMessage("importexport", "qbo.processingError", null);
				} else {
					message = baseForm.getMessage("importexport", "qbo.processingErrorArg", new String[] { resultMessage });
				}
			}
			
			baseForm.getErrors().add(ActionErrors.GLOBAL_MESSAGE,
					new ActionMessage("errors.detail", message));
			
			this.saveErrors(baseForm.getRequest(), baseForm.getErrors());
			
			if (log.isInfoEnabled()) {
	        	if(!baseForm.getErrors().isEmpty())
	    		log.info("Validation error(s): " + baseForm.getErrors().toString());
			}
			
		}
	}
}
