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
 * Saves the activePaymentProcessors component, with the activePaymentForms and
 * activePaymentFormTemplates that go with them, when they change, as SettingsActionTax does for the
 * tax processors, then hands off to the common settings handling.
 */
public class SettingsActionPayment extends SettingsAction {

	static Log log = LogFactory.getLog(SettingsActionPayment.class);

	public ActionForward execute(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response) throws Exception {
		// The form requires the parameter, so it is never null here. Each chosen processor comes as
		// "processor form template" (settingsPayment.jsp), and the three components are built in step,
		// as checkout and PayPal Express pair them by position.
		String[] chosen = request.getParameterValues("activePaymentProcessors");
		String[] keys = {"activePaymentProcessors", "activePaymentForms", "activePaymentFormTemplates"};
		String[] values = {"", "", ""};
		// Each value must split on single spaces into at least three parts, and any extra parts
		// are ignored. For example, {"a f t", "b g u"} gives "a,b", "f,g" and "t,u". With no
		// values, all three stay "".
		for (int i = 0; i < chosen.length; i++) {
			String[] parts = chosen[i].split(" ");
			for (int k = 0; k < keys.length; k++) {
				values[k] += (i == 0 ? "" : ",") + parts[k];
			}
		}
		// Locking the context keeps concurrent saves from interleaving their reads and writes of
		// the shared appComponents and the custom file.
		synchronized (getServlet().getServletContext()) {
			Properties appComponents = (Properties) getServlet().getServletContext().getAttribute("appComponents");
			Properties customComponents = AppUtils.loadProperties("/appComponents-custom.properties", (Properties) null);
			boolean changed = false;
			for (int k = 0; k < keys.length; k++) {
				// The comparison is against the live components. A missing key reads as null,
				// which never equals a string, so it counts as a change.
				if (!values[k].equals(appComponents.getProperty(keys[k]))) {
					if (log.isDebugEnabled()) {
						log.debug("Changing component " + keys[k] + " to: " + values[k]);
					}
					// The live copy takes effect at once, and the custom copy is what
					// saveComponents writes out.
					customComponents.setProperty(keys[k], values[k]);
					appComponents.setProperty(keys[k], values[k]);
					changed = true;
				}
			}
			if (changed) {
				// saveComponents honours disableComponentUpdatesFromAdministrator for the file.
				saveComponents(customComponents);
			}
		}
		// The common settings handling runs after the lock is released.
		return super.execute(mapping, form, request, response);
	}
}
