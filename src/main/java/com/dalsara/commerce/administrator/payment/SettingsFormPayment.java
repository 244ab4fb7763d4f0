/*
 * Validates the general payment settings form. It checks three values on the form itself through
 * getFormUtils().stringExists, instead of reading raw request parameters as the processor-specific
 * forms do. A missing payment-required or security-code-required flag adds an errors.required
 * message. A missing active processor list adds an errors.detail message with fixed guidance text.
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
 * Form for the general payment settings.
 */
public class SettingsFormPayment extends BaseDynaForm {

    private static final long serialVersionUID = 3257572784618943285L;

    /** Commons Logging instance. */
    static Log log = LogFactory.getLog(SettingsFormPayment.class);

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

        // These checks run after initializeProperties, so they read the form state that call
        // leaves behind.
        if (!getFormUtils().stringExists(this, "paymentRequired")) {
            this.getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE",
                    new ActionMessage("errors.required",
                            "Is Payment Required"));
        }

        if (!getFormUtils().stringExists(this, "securityCodeRequired")) {
            this.getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE",
                    new ActionMessage("errors.required",
                            "Is Security Code Required"));
        }

        // This uses errors.detail with a full sentence instead of errors.required with a label, so
        // the guidance text is passed as written.
        if (!getFormUtils()
                .stringExists(this, "activePaymentProcessors")) {
            this
                    .getErrors()
                    .add(
                            "org.apache.struts.action.GLOBAL_MESSAGE",
                            new ActionMessage(
                                    "errors.detail",
                                    "Please select at least one active payment processor. If you do not need to collect payments, select the Basic Payment Processor processor and set the  'Is Payment Information Required?' flag to no."));
        }

        // All three checks always run, so the result can hold up to three errors.
        return this.getErrors();

    }
}
