package com.dalsara.commerce.administrator.payment;

import com.dalsara.commerce.administrator.core.SettingsAction;
import com.dalsara.commerce.customer.core.AppUtils;

import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Saves the activePaymentProcessors component when it changes, as SettingsActionTax does for the
 * tax processors, then hands off to the common settings handling.
 */
public class SettingsActionPayment extends SettingsAction {

	static Log log = LogFactory.getLog(SettingsActionPayment.class);

	public ActionForward execute(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response) throws Exception {
		// The form requires the parameter, so it is never null here.
		String activePaymentProcessors = request.getParameter("activePaymentProcessors");
		synchronized (getServlet().getServletContext()) {
			Properties appComponents = (Properties) getServlet().getServletContext().getAttribute("appComponents");
			if (!activePaymentProcessors.equals(appComponents.getProperty("activePaymentProcessors"))) {
				if (log.isDebugEnabled()) {
					log.debug("Changing component activePaymentProcessors to: " + activePaymentProcessors);
				}
				// saveComponents honours disableComponentUpdatesFromAdministrator for the file.
				Properties customComponents = AppUtils.loadProperties("/appComponents-custom.properties", (Properties) null);
				customComponents.setProperty("activePaymentProcessors", activePaymentProcessors);
				saveComponents(customComponents);
				appComponents.setProperty("activePaymentProcessors", activePaymentProcessors);
			}
		}
		return super.execute(mapping, form, request, response);
	}
}
