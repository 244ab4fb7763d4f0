/*
 * Validation for the header and side panel settings form: it joins the chosen navigation bar links
 * and footer links, each posted as a string array, into comma-separated strings and stores them in
 * navBarLinks and footerLinks, adding no errors of its own.
 */
package com.dalsara.commerce.administrator.core;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

public class SettingsFormHeaderSidePanel extends SettingsForm {
	private static final long serialVersionUID=3688791366641725491L;
	static Log log = LogFactory.getLog(SettingsFormHeaderSidePanel.class);
	
	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
		if (log.isDebugEnabled()) {
			log.debug("Starting validation.");
		}

		initializeProperties(mapping,request);

		String [] navBarLinksArray = (String [] )get("navBarLinksArray");
		// Starts as null, so an empty array stores null rather than an empty string; e.g.
		// {"home","cart"} builds "home", then "home,cart".
		String navBarLinks = null;
		for (int i = 0; i < navBarLinksArray.length; i++) {
			if (i != 0) {
				navBarLinks += "," + navBarLinksArray[i];
			} else {
				navBarLinks = navBarLinksArray[i];
			}
		}
		this.set("navBarLinks", navBarLinks);

		// Joined the same way as the navigation bar links above.
		String [] footerLinksArray = (String [] )get("footerLinksArray");
		String footerLinks = null;
		for (int i = 0; i < footerLinksArray.length; i++) {
			if (i != 0) {
				footerLinks += "," + footerLinksArray[i];
			} else {
				footerLinks = footerLinksArray[i];
			}
		}
		this.set("footerLinks", footerLinks);

		if (log.isDebugEnabled()) {
			log.debug("Finishing validation.");
		}
		return getErrors();
	}
}
