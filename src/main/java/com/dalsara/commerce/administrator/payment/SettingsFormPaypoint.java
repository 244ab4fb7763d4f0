package com.dalsara.commerce.administrator.payment;

import com.dalsara.commerce.customer.core.BaseDynaForm;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * Form for the Paypoint payment settings.
 */
public class SettingsFormPaypoint extends BaseDynaForm {
    /**
     * Fixed at 1. Changing it breaks deserialization of instances written with this value.
     */
    private static final long serialVersionUID = 1L;

    /** Commons Logging instance. */
    static Log log = LogFactory.getLog(SettingsFormPaypoint.class);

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

        if (log.isDebugEnabled()) {
            log.debug("Starting validation.");
        }

        // Initialize the form's properties
        initializeProperties(mapping, request);

        // Verify Merchant Username
        if ((request.getParameter("paypointMerchant") == null)
                || (request.getParameter("paypointMerchant")).length() == 0) {
            this.getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE",
                    new ActionMessage("errors.required", "Paypoint Username"));
        }

        // Verify Callback URL
        if ((request.getParameter("paypointCallback") == null)
                || (request.getParameter("paypointCallback")).length() == 0) {
            // The label text is passed exactly as written and appears verbatim in the message.
            this.getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE",
                    new ActionMessage("errors.required", "Calback URL"));
        }

        // Verify Deferred Setting
        if ((request.getParameter("paypointDeferred") == null)
                || (request.getParameter("paypointDeferred")).length() == 0) {
            // Deferred and test status must both arrive non-empty. A blank option in either
            // control fails validation, so "no" or "off" must be sent as an actual value.
            this.getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE",
                    new ActionMessage("errors.required", "Deferred Setting"));
        }

        // Verify Test Status
        if ((request.getParameter("paypointTestStatus") == null)
                || (request.getParameter("paypointTestStatus")).length() == 0) {
            this.getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE",
                    new ActionMessage("errors.required", "Test Status"));
        }

        // All four checks run before returning, so every missing field is reported together.
        return this.getErrors();

    }
}
