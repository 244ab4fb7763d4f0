/*
 * Saves the email marketing settings page and changes the emailer processor component. When the
 * request posts emailerProcessorImplementer, SettingsAction.execute first saves the page's other
 * settings, and its returned forward is ignored. Then, under the servlet context lock, a change is
 * allowed only when disableComponentUpdatesFromAdministrator is missing or "0". A posted
 * implementer that differs from the live value is written into both the live appComponents set and
 * the set loaded from /appComponents-custom.properties, and the latter is passed to
 * saveComponents. The action always forwards to "success" with the settings message.
 */
package com.dalsara.commerce.administrator.core;

import com.dalsara.commerce.customer.core.AppUtils;

import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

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
public class SettingsActionEmailMarketingServices extends SettingsAction {
    static Log log = LogFactory.getLog(SettingsActionEmailMarketingServices.class);

    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        if (log.isDebugEnabled()) {
            log.debug("Starting action.");
        }

        // This is null when the page is requested without a post; it then skips both the settings
        // save and the component change.
        String emailerProcessorImplementer = request.getParameter("emailerProcessorImplementer");
        // The page's other fields are settings, saved as on the other settings pages; opened
        // directly, with nothing posted, there is nothing to save.
        if (emailerProcessorImplementer != null) {
            super.execute(mapping, form, request, response);
        }

        if (log.isDebugEnabled()) {
            log.debug("emailerProcessorImplementer." + emailerProcessorImplementer);
        }

        synchronized (this.getServlet().getServletContext()) {
            Properties appComponents = (Properties) this.getServlet().getServletContext().getAttribute("appComponents");
            Properties appSettings = (Properties) this.getServlet().getServletContext().getAttribute("appSettings");

            if (appSettings == null || appSettings.getProperty("disableComponentUpdatesFromAdministrator") == null || appSettings.getProperty("disableComponentUpdatesFromAdministrator").equals("0")) {
                // The set starts from what the custom file already holds, so the set handed to
                // saveComponents carries the keys stored there, not just the emailer implementer.
                Properties customComponents = AppUtils.loadProperties("/appComponents-custom.properties", (Properties) null);
                // Posting the implementer that is already live changes nothing and saves nothing.
                if (emailerProcessorImplementer != null && !appComponents.getProperty("emailerProcessorImplementer").equals(emailerProcessorImplementer)) {
                    if (log.isDebugEnabled()) {
                        log.debug("Changing component emailerProcessorImplementer to: " + emailerProcessorImplementer);
                    }
                    appComponents.setProperty("emailerProcessorImplementer", emailerProcessorImplementer);
                    customComponents.setProperty("emailerProcessorImplementer", emailerProcessorImplementer);
                    saveComponents(customComponents);

                    this.getServlet().getServletContext().setAttribute("appComponents", appComponents);
                }
            }
        }

        // A fresh message list is built here because this action never casts or uses the form's
        // own message list.
        ActionMessages messages = new ActionMessages();
        messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("messages.settingsMessage"));

        saveMessages(request, messages);

        return mapping.findForward("success");
    }
}
