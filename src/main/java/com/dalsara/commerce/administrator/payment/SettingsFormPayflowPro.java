/*
 * Validates the Payflow Pro settings form by requiring six request parameters: host address, host
 * port, user, password, partner and vendor. Each check tests null before length, so absent and
 * empty values both fail. A failure adds a global errors.required message and validation
 * continues, so the returned collection lists every missing field at once. Only presence is
 * checked; no value is parsed or range-tested.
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
 * Form for the Payflow Pro payment settings.
 */
public class SettingsFormPayflowPro extends BaseDynaForm {
  
    private static final long serialVersionUID = 3618702985077535282L;

    /** Commons Logging instance. */
    static Log log = LogFactory.getLog(SettingsFormPayflowPro.class);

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

        // The guard skips the debug call when debug logging is off.
        if (log.isDebugEnabled()) {
            log.debug("Starting validation.");
        }

        // Initialize the form's properties
        initializeProperties(mapping, request);

        // Verify payflowProHostAddress
        if ((request.getParameter("payflowProHostAddress") == null)
                || (request.getParameter("payflowProHostAddress")).length() == 0) {
            // The field label is looked up through getMessage with "payment" and a per-field key,
            // then becomes the replacement argument of errors.required.
            String message = getMessage("payment", "payflowPro.hostAddress",
                    null);
            this.getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE",
                    new ActionMessage("errors.required", message));
        }

        // Verify payflowProHostPort
        if ((request.getParameter("payflowProHostPort") == null)
                || (request.getParameter("payflowProHostPort")).length() == 0) {
            // A port such as "abc" passes here, because only an empty or absent value is rejected.
            String message = getMessage("payment", "payflowPro.hostPort", null);
            this.getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE",
                    new ActionMessage("errors.required", message));
        }

        // Verify payflowProUser
        if ((request.getParameter("payflowProUser") == null)
                || (request.getParameter("payflowProUser")).length() == 0) {
            String message = getMessage("payment", "payflowPro.user", null);
            this.getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE",
                    new ActionMessage("errors.required", message));
        }

        // Verify payflowProPassword
        if ((request.getParameter("payflowProPassword") == null)
                || (request.getParameter("payflowProPassword")).length() == 0) {
            String message = getMessage("payment", "payflowPro.password", null);
            this.getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE",
                    new ActionMessage("errors.required", message));
        }

        // Verify payflowProPartner
        if ((request.getParameter("payflowProPartner") == null)
                || (request.getParameter("payflowProPartner")).length() == 0) {
            String message = getMessage("payment", "payflowPro.partner", null);
            this.getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE",
                    new ActionMessage("errors.required", message));
        }

        // Verify payflowProVendor
        if ((request.getParameter("payflowProVendor") == null)
                || (request.getParameter("payflowProVendor")).length() == 0) {
            // Unlike the checks above, the vendor label is the literal "Vendor" rather than a
            // value returned by getMessage.
            this.getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE",
                    new ActionMessage("errors.required", "Vendor"));
        }

        // Empty when all six parameters were supplied, and Struts then treats validation as
        // passed.
        return this.getErrors();

    }
}
