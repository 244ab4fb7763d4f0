/*
 * Validates the Payflow Link settings form by requiring four request parameters: user name,
 * partner, type and URL. Each one that is absent or empty adds a global errors.required message
 * whose label is fetched through getMessage. Every check runs, so the returned collection reports
 * all missing fields together rather than stopping at the first.
 */
package com.dalsara.commerce.administrator.payment;

import com.dalsara.commerce.customer.core.BaseDynaForm;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * Form for the Payflow Link payment settings.
 */
public class SettingsFormPayflowLink extends BaseDynaForm {

    private static final long serialVersionUID = 3256720671731168566L;

    /** Commons Logging instance. */
    static Log log = LogFactory.getLog(SettingsFormPayflowLink.class);

    /**
     * Perform validation on this form.
     * 
     * @param mapping The mapping used to select this instance
     * @param request HTTP Servlet Request
     * @return the validation errors
     */
    @Override
    public ActionErrors validate(ActionMapping mapping,
            HttpServletRequest request) {

        // The guard avoids the debug call when debug logging is off.
        if (log.isDebugEnabled()) {
            log.debug("Starting validation.");
        }

        // Initialize the form's properties
        initializeProperties(mapping, request);

        // Verify payflowLinkUserName
        if ((request.getParameter("payflowLinkUserName") == null)
                || (request.getParameter("payflowLinkUserName")).length() == 0) {
            // The label comes from getMessage, called with "payment", a per-field key and a null
            // third argument. It is passed to errors.required as its replacement argument.
            String message = getMessage("payment", "payflowLink.userName",
                    null);
            // A parameter that holds only whitespace passes, since only a length of zero counts as
            // empty.
            this.getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE",
                    new ActionMessage("errors.required", message));
        }

        // Verify payflowLinkPartner
        if ((request.getParameter("payflowLinkPartner") == null)
                || (request.getParameter("payflowLinkPartner")).length() == 0) {
            String message = getMessage("payment", "payflowLink.partner", null);
            this.getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE",
                    new ActionMessage("errors.required", message));
        }

        // Verify payflowLinkType
        if ((request.getParameter("payflowLinkType") == null)
                || (request.getParameter("payflowLinkType")).length() == 0) {
            String message = getMessage("payment", "payflowLink.type", null);
            this.getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE",
                    new ActionMessage("errors.required", message));
        }

        // Verify payflowLinkURL
        if ((request.getParameter("payflowLinkURL") == null)
                || (request.getParameter("payflowLinkURL")).length() == 0) {
            String message = getMessage("payment", "payflowLink.url", null);
            this.getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE",
                    new ActionMessage("errors.required", message));
        }

        // Holds every failure found above; an empty collection lets Struts go on to the action.
        return this.getErrors();

    }
}
