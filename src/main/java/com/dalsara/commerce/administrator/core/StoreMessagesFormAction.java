/*
 * Loads the messages of the chosen bundle for editing: the bundle's resources are found in the
 * servlet context under its name with a leading slash, custom messages are merged over the default
 * ones, and the map goes to the request as messages. A title chosen from the bundle name becomes
 * the second breadcrumb. Any failure while loading forwards to error with the exception's text.
 */
package com.dalsara.commerce.administrator.core;

import com.dalsara.commerce.customer.core.AppMessageResources;
import com.dalsara.commerce.customer.core.BaseAction;

import java.util.Arrays;
import java.util.Collection;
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

public class StoreMessagesFormAction extends BaseAction {
	static Log log = LogFactory.getLog(StoreMessagesFormAction.class);
	
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		if (log.isDebugEnabled()) {
			log.debug("Starting action.");
		}
		
		StoreMessagesForm baseForm = (StoreMessagesForm)form;
		baseForm.initializeProperties(mapping, request);
		
		//load messages
		try {
			AppMessageResources resources = (AppMessageResources)getServlet().getServletContext().getAttribute("/" + baseForm.getBundle());

			// The returned text is ignored; each resource set serves a lookup before its map is
			// read below.
			resources.getMessage("initialize");
			resources.getCustomMessageResources().getMessage("initialize");
			Map messages = resources.getMessages();
			Map customMessages = resources.getCustomMessageResources().getMessages();
			
			//put custom messages on top of default messages so they override
			messages.putAll(customMessages);
			
			request.setAttribute("messages", resources.getMessages());
			if (log.isDebugEnabled()) {
				log.debug("Bundle: " + baseForm.getBundle());
				log.debug("Found messages to edit: " + messages);
				log.debug("Custom messages: " + customMessages);
			}
		} catch (Exception e) {
			// A missing bundle attribute also ends here, since the null resources fail on first
			// use.
			baseForm.getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.settingsLoadError", e.toString()));
			saveErrors(request, baseForm.getErrors());
			return mapping.findForward("error");
		}
		
		// Unknown bundles keep "Store Messages"; e.g. "payment" gives "Payment Messages", and a
		// null or "core" bundle gives "General Messages".
		String pageTitle = "Store Messages";
		if (baseForm.getBundle() == null) {
			pageTitle = "General Messages";
		} else if (baseForm.getBundle().equals("core")) {
			pageTitle = "General Messages";
		} else if (baseForm.getBundle().equals("product")) {
			pageTitle = "Product Catalog Messages";
		} else if (baseForm.getBundle().equals("customer")) {
			pageTitle = "Customer Account Messages";
		} else if (baseForm.getBundle().equals("order")) {
			pageTitle = "Checkout/Cart Messages";
		} else if (baseForm.getBundle().equals("payment")) {
			pageTitle = "Payment Messages";
		}
		
		Collection bcs = Arrays.asList(new String[] {"Home", pageTitle});
		request.setAttribute("breadcrumbs", bcs);
		if (log.isDebugEnabled()) {
			log.debug("Finished with Action.");
		}

		return mapping.findForward("success");
	}
}
