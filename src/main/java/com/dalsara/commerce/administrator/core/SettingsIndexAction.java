/*
 * Opens the settings index: it loads fresh settings and hands that one object to the servlet
 * context, the business object factory, the request and the DAO factory, then puts a second
 * Settings object's loadSettings result in the request for the page, along with breadcrumbs.
 */
package com.dalsara.commerce.administrator.core;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.core.Settings;
import com.dalsara.commerce.customer.core.BaseAction;
import com.dalsara.commerce.daos.core.DAOFactory;

import java.util.Arrays;
import java.util.Collection;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class SettingsIndexAction extends BaseAction {
	static Log log = LogFactory.getLog(SettingsIndexAction.class);
	
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		if (log.isDebugEnabled()) {
			log.debug("Starting action.");
		}

		BusinessObjectFactory bof = (BusinessObjectFactory)request.getAttribute("businessObjectFactory");
		Settings settings = (Settings)bof.createObject(Settings.class);
		
		// Locking the servlet context, the same lock StoreMessagesAction takes, keeps two requests
		// from interleaving their updates of these shared attributes and factories.
		synchronized(this.getServlet().getServletContext()) {
			//load general settings, load any other initial data if necessary
			settings.initialize();
			
			// Stored under two names, both pointing to the same object.
			servlet.getServletContext().setAttribute("settingsBean", settings);
			servlet.getServletContext().setAttribute("settings", settings);

			bof.setSettings(settings);
			request.setAttribute("settings", settings);

			DAOFactory daoFactory = (DAOFactory)this.getServlet().getServletContext().getAttribute("daoFactory");
			daoFactory.setSettings(settings);
		}

		// Reads the factory again, after it was given the new settings, to create the object whose
		// loadSettings result the page shows.
		bof = (BusinessObjectFactory)request.getAttribute("businessObjectFactory");
		Settings settingsBean = (Settings)bof.createObject(Settings.class);
		
		request.setAttribute("administratorSettings", settingsBean.loadSettings());

		Collection bcs = Arrays.asList(new String[] {"Home", "Settings Index"});
		request.setAttribute("breadcrumbs", bcs);
		return mapping.findForward("success");
	}
}
