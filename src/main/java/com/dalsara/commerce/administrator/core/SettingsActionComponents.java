/*
 * Applies administrator changes to the site's component implementers, held in the shared
 * "appComponents" properties on the servlet context. Under a lock on the servlet context, each
 * request parameter except the submit button is treated as a component key. A value equal to the
 * bundled default is applied to the live set only. Any other value has each comma-separated class
 * name loaded first, and goes into both the live set and the custom set only if every class loads.
 * The custom set is then passed to saveComponents. A disable setting other than "0" skips the
 * loop, but the rest of the method still runs and it forwards to "success".
 */
package com.dalsara.commerce.administrator.core;

import com.dalsara.commerce.customer.core.ActionUtils;
import com.dalsara.commerce.customer.core.AppUtils;
import com.dalsara.commerce.customer.core.BaseDynaForm;

import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * Settings action - change the components of the site
 *
 */
public class SettingsActionComponents extends SettingsAction {
	static Log log = LogFactory.getLog(SettingsActionComponents.class);

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		if (log.isDebugEnabled()) {
			log.debug("Starting action.");
		}

		BaseDynaForm baseForm = (BaseDynaForm) form;
		// Every read and write of appComponents below happens inside this block, so it cannot
		// interleave with the other settings actions that lock the same servlet context object.
		synchronized (this.getServlet().getServletContext()) {
			Properties nullProps = null;
			// The bundled defaults are used only to compare against the posted values; they are
			// never written back.
			Properties defaultComponents = AppUtils.loadProperties("/appComponents.properties", nullProps);
			// Starts empty on each request, so saveComponents receives only this request's
			// non-default values that passed the class check.
			Properties customComponents = new Properties();
			// The live set is changed in place, so requests that already hold this object see each
			// change as soon as it is made.
			Properties appComponents = (Properties) this.getServlet().getServletContext().getAttribute("appComponents");
			// As on the tax, shipping and emailer pages, any value of disableComponentUpdatesFromAdministrator
			// other than "0" leaves every component unchanged; a missing setting or "0" lets the update proceed.
			Properties appSettings = (Properties) this.getServlet().getServletContext().getAttribute("appSettings");
			boolean updatesDisabled = appSettings != null && appSettings.getProperty("disableComponentUpdatesFromAdministrator") != null
			        && !appSettings.getProperty("disableComponentUpdatesFromAdministrator").equals("0");

			String componentsNotFound = "";
			String keysNotSaved = "";

			ActionUtils actionUtils = (ActionUtils) baseForm.getBusinessObjectFactory().createUtilsObject("actionUtilsImplementer");
			Map parameters = actionUtils.buildParameterMap(request);

			Set keys = parameters.keySet();
			Iterator i = keys.iterator();
			// Testing updatesDisabled in the loop condition means that when updates are disabled
			// the body never runs and no component is touched.
			while (!updatesDisabled && i.hasNext()) {
				String key = (String) i.next();
				if (log.isDebugEnabled()) {
					log.debug("key: " + key);
				}
				boolean saveThisComponent = true;
				String value = (String) parameters.get(key);

				if (key.equals("settingsComponentsSubmit")) {
					continue;
				}

				// A value matching the default is put into the live set but left out of
				// customComponents, so the saved custom set does not record it.
				if (value.equals(defaultComponents.getProperty(key))) {
					if (log.isDebugEnabled()) {
						log.debug("Skipping component - same as the default: " + key);
					}

					appComponents.setProperty(key, value);
					continue;
				}

				// Make sure the implementers are actually in the classpath
				if (!key.equals("activePaymentFormTemplates")) {
					// For example, "a.B, c.D" splits into "a.B" and " c.D", and trimming makes the
					// second "c.D". Every name is tried, so each missing class gets its own error,
					// and one missing class is enough to block the whole key.
					String[] valueArray = value.split(",");
					for (int j = 0; j < valueArray.length; j++) {
						String className = valueArray[j].trim();
						try {
							// Try loading the class by name
							Class.forName(className);
						} catch (ClassNotFoundException cnfe) {
							log.error("Component not found in classpath: " + className, cnfe);
							baseForm.getErrors().add(ActionMessages.GLOBAL_MESSAGE,
							        new ActionMessage("errors.detail", "Component " + StringEscapeUtils.escapeXml11(key) + " not saved because " + StringEscapeUtils.escapeXml11(className) + " was not found in the classpath."));
							saveErrors(baseForm.getRequest(), baseForm.getErrors());
							componentsNotFound += className + " ";
							saveThisComponent = false;
						}
					}
				}

				if (saveThisComponent) {
					if (log.isInfoEnabled()) {
						log.info("Saving component: " + key);
					}
					// Only values whose classes all loaded reach this point, and they go into both
					// the live set and the custom set.
					appComponents.setProperty(key, value);
					customComponents.setProperty(key, value);
				} else {
					if (log.isInfoEnabled()) {
						log.info("Not saving component: " + key);
					}
					keysNotSaved += key + " ";
				}
			}
			saveComponents(customComponents);
			// The same object is stored again under "appComponents" so the context attribute
			// refers to the updated set.
			this.getServlet().getServletContext().setAttribute("appComponents", appComponents);
		}

		// The success message is added even when some keys were not saved or updates were
		// disabled; those cases show only as the error messages queued above.
		baseForm.getMessages().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("messages.settingsMessage"));
		if (!baseForm.getMessages().isEmpty()) {
			saveMessages(request, baseForm.getMessages());
		}

		return mapping.findForward("success");
	}
}
