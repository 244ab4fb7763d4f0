/*
 * Switches the session's locale to the "language" request parameter, plus "country" when given,
 * then forwards to "success". Without a language parameter it forwards to "failure" and changes
 * nothing. The new Locale goes onto the session's User object, under the Struts locale key and as
 * the JSTL fmt locale, so Struts message lookups and JSTL formatting tags both pick it up. Finally
 * a confirmation message is saved into the request.
 */
package com.dalsara.commerce.customer.core;

import com.dalsara.commerce.businessobjects.core.User;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.jstl.core.Config;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.Globals;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.tiles.actions.TilesAction;

/**
 * Action for switching a currently logged in user's Locale during that session.
 */
public class SwitchLanguageAction extends TilesAction 
{
	static Log log = LogFactory.getLog (SwitchLanguageAction.class);
	
	
	/**
	 * Sets the logged in user's Locale.
	 * 
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 */
	public ActionForward execute (ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) 
	{
		if (log.isDebugEnabled())
			log.debug("Starting action");

		// A fresh form is built here instead of using the form argument; initializeProperties
		// binds it to the mapping and request before its messages and request are used below.
		BaseForm baseForm = new BaseForm();
		baseForm.setServlet (getServlet());
		baseForm.initializeProperties (mapping, request);
		
		if (request.getParameter("language") == null) {
			return mapping.findForward("failure");
		}

		// Synchronizes on the session object while the user and the locale attributes are updated
		// together.
		synchronized (request.getSession()) {
		    User user = (User)request.getSession().getAttribute("user");
		    
		    // Language alone gives a language-only Locale. When a country is also present it
		    // replaces that Locale, so language "de" with country "AT" gives de_AT.
		    Locale locale = new Locale(request.getParameter("language"));
		    if (request.getParameter("country") != null)
                locale = new Locale(request.getParameter("language"), request.getParameter("country"));
	
		    user.setLocale(locale);
			request.getSession().setAttribute (Globals.LOCALE_KEY, locale);
			Config.set(request.getSession(), Config.FMT_LOCALE, locale);
			
			baseForm.getMessages().add (ActionMessages.GLOBAL_MESSAGE, new ActionMessage("messages.languageSwitched"));
			saveMessages(baseForm.getRequest(), baseForm.getMessages());						
		}

		return mapping.findForward("success");
	}
}
