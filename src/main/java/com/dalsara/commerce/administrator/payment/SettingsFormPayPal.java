/*
 * Validates the PayPal settings form by checking raw request parameters, not form properties,
 * after initializeProperties has run. Each missing field adds one global error to the collection
 * from getErrors, and that collection is returned. Environment, API user name and API password are
 * always required. The credential rule spans two blocks: at least one of signature, subject or
 * certificate file must be non-empty, and a private key password is required only when the
 * certificate file is the sole credential given.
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
 * Form for the PayPal payment settings.
 */
public class SettingsFormPayPal extends BaseDynaForm {

    private static final long serialVersionUID = -1300315580223691445L;

    /** Commons Logging instance. */
    static Log log = LogFactory.getLog(SettingsFormPayPal.class);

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

        // Verify paypalEnvironment
        if ((request.getParameter("paypalEnvironment") == null)
                || (request.getParameter("paypalEnvironment")).length() == 0) {
            // Null is tested before length() so an absent parameter does not throw. A value of
            // only spaces has a length above zero and passes. Errors go under the Struts global
            // message key, so they are not tied to one form property.
            this.getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE",
                    new ActionMessage("errors.required", "Environment"));
        }
        // Verify paypalAPIUsername
        if ((request.getParameter("paypalAPIUsername") == null)
                || (request.getParameter("paypalAPIUsername")).length() == 0) {
            this.getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE",
                    new ActionMessage("errors.required", "API User Name"));
        }
        // Verify paypalAPIPassword
        if ((request.getParameter("paypalAPIPassword") == null)
                || (request.getParameter("paypalAPIPassword")).length() == 0) {
            this.getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE",
                    new ActionMessage("errors.required", "API Password"));
        }
        // Verify paypalSignature or paypalSubject or paypalCertificateFile
        if ((request.getParameter("paypalSignature") == null)
                || (request.getParameter("paypalSignature")).length() == 0) {
            // The checks are nested, so the error below fires only when all three are null or
            // empty; any one non-empty value satisfies the rule.
            if ((request.getParameter("paypalSubject") == null)
                    || (request.getParameter("paypalSubject")).length() == 0) {
                if ((request.getParameter("paypalCertificateFile") == null)
                        || (request.getParameter("paypalCertificateFile"))
                                .length() == 0) {
                    this
                            .getErrors()
                            .add("org.apache.struts.action.GLOBAL_MESSAGE",
                                    new ActionMessage("errors.required",
                                            "Signature, or Subject, or Certificate File"));
                }
            }
        }
        // Verify paypalPrivateKeyPassword if paypalCertificateFile populated
        if ((request.getParameter("paypalSignature") == null)
                || (request.getParameter("paypalSignature")).length() == 0) {
            // The signature and subject test is repeated here so the password check runs only when
            // neither is given.
            if ((request.getParameter("paypalSubject") == null)
                    || (request.getParameter("paypalSubject")).length() == 0) {
                if ((request.getParameter("paypalCertificateFile") != null)
                        && (request.getParameter("paypalCertificateFile"))
                                .length() > 0) {
                    // For example, empty signature and subject, certificate file "cert.p12" and an
                    // empty password give one error, "Private Key Password". With signature "abc",
                    // the same input gives no error here.
                    if ((request.getParameter("paypalPrivateKeyPassword") == null)
                            || (request.getParameter("paypalPrivateKeyPassword"))
                                    .length() == 0) {
                        this
                                .getErrors()
                                .add("org.apache.struts.action.GLOBAL_MESSAGE",
                                        new ActionMessage("errors.required",
                                                "Private Key Password"));
                    }
                }
            }
        }

        // Holds every error added above; Struts treats an empty result as passing validation.
        return this.getErrors();

    }
}
