/*
 * Saves the list of active shipping processors posted by the settings page and then hands the
 * request to the shared settings action. The new value is compared with the application-wide
 * component properties held in the servlet context. Only when it differs are the in-memory
 * properties and the custom properties file both updated. The whole read, compare and write runs
 * while holding a lock on the servlet context, so two admin requests cannot interleave their
 * updates.
 */
package com.dalsara.commerce.administrator.shipping;

import com.dalsara.commerce.administrator.core.SettingsAction;
import com.dalsara.commerce.customer.core.AppUtils;
import com.dalsara.commerce.customer.core.BaseDynaForm;

import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class SettingsActionShipping extends SettingsAction
{

	static Log log = LogFactory.getLog(SettingsActionShipping.class);

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
			throws Exception
	{
		if (log.isDebugEnabled())
		{
			log.debug("Starting action.");
		}
		BaseDynaForm baseForm = (BaseDynaForm) form;

		String activeShippingProcessors = request.getParameter("activeShippingProcessors");

		// A missing parameter becomes "" rather than null, because Properties.setProperty rejects
		// a null value. An unchecked list therefore clears the setting.
		if (activeShippingProcessors == null)
		{
			activeShippingProcessors = "";
		}

		if (log.isDebugEnabled())
		{
			log.debug("activeShippingProcessors." + activeShippingProcessors);
		}

		// The servlet context is shared by every request, so this lock makes the check and the two
		// writes that follow one step relative to other threads that lock on the same context.
		synchronized (getServlet().getServletContext())
		{
			// Update appComponents
			Properties appComponents = (Properties) getServlet().getServletContext().getAttribute("appComponents");
			// The custom file is reloaded on each save. Only this one key is changed in it before
			// it is written back, so other custom entries already in the file are kept.
			Properties customComponents = AppUtils.loadProperties("/appComponents-custom.properties", (Properties) null);

			// When the posted value equals the current one, nothing is written and only the
			// parent's save runs.
			if (!appComponents.getProperty("activeShippingProcessors").equals(activeShippingProcessors))
			{
				if (log.isDebugEnabled())
				{
					log.debug("Changing component activeShippingProcessors to: " + activeShippingProcessors);
				}
				appComponents.setProperty("activeShippingProcessors", activeShippingProcessors);

				customComponents.setProperty("activeShippingProcessors", activeShippingProcessors);
				this.saveComponents(customComponents);

				// Update the application scope object after saving.
				getServlet().getServletContext().setAttribute("appComponents", appComponents);
			}
		}
		// Other fields on the settings form are handled by the parent SettingsAction, which runs
		// after the component update.
		return (super.execute(mapping, (BaseDynaForm) baseForm, request, response));
	}
}
