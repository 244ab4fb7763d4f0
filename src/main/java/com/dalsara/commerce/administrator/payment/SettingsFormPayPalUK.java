package com.dalsara.commerce.administrator.payment;

import com.dalsara.commerce.customer.core.BaseDynaForm;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * Form for the PayPal UK payment settings.
 */
public class SettingsFormPayPalUK extends BaseDynaForm {

    private static final long serialVersionUID = -7052890673228208303L;

    /** Commons Logging instance. */
    static Log log = LogFactory.getLog(SettingsFormPayPalUK.class);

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

        // Default the certificate path to the keys directory
        if (this.get("paypalUKCertPath") == null
                || this.get("paypalUKCertPath").equals("")) {
            // This reads the form property rather than the request parameter, so it must come
            // after initializeProperties. getRealPath returns null when the container cannot map
            // the path to a directory, which leaves the property null.
            this.set("paypalUKCertPath", getServlet().getServletContext().getRealPath("/WEB-INF/conf/keys"));
        }

        // Verify paypalUKPaymentType
        if ((request.getParameter("paypalUKPaymentType") == null)
                || (request.getParameter("paypalUKPaymentType")).length() == 0) {
            // The field label is looked up in the "payment" messages under a key rather than
            // written inline.
            String message = getMessage("payment", "paypalUK.paymentType", null);
            this.getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE", new ActionMessage("errors.required", message));
        }

        // Concatenate paypalUKAVSStArray into AVSSt variable
        concatenateArrayAndSet((String[]) this.get("paypalUKAVSStArray"), "paypalUKAVSSt");

        // Concatenate paypalUKAVSZipArray into AVSZip variable
        concatenateArrayAndSet((String[]) this.get("paypalUKAVSZipArray"), "paypalUKAVSZip");

        // Concatenate paypalUKCVV2Array into CVV2 variable
        concatenateArrayAndSet((String[]) this.get("paypalUKCVV2Array"), "paypalUKCVV2");

        // Verify paypalUKHostAddress
        if ((request.getParameter("paypalUKHostAddress") == null)
                || (request.getParameter("paypalUKHostAddress")).length() == 0) {
            String message = getMessage("payment", "paypalUK.hostAddress", null);
            this.getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE", new ActionMessage("errors.required", message));
        }

        // Verify paypalUKHostPort
        if ((request.getParameter("paypalUKHostPort") == null)
                || (request.getParameter("paypalUKHostPort")).length() == 0) {
            String message = getMessage("payment", "paypalUK.hostPort", null);
            this.getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE", new ActionMessage("errors.required", message));
        }

        // Verify paypalUKUser
        if ((request.getParameter("paypalUKUser") == null)
                || (request.getParameter("paypalUKUser")).length() == 0) {
            String message = getMessage("payment", "paypalUK.user", null);
            this.getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE", new ActionMessage("errors.required", message));
        }

        // Verify paypalUKPassword
        if ((request.getParameter("paypalUKPassword") == null)
                || (request.getParameter("paypalUKPassword")).length() == 0) {
            String message = getMessage("payment", "paypalUK.password", null);
            this.getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE", new ActionMessage("errors.required", message));
        }

        // Verify paypalUKPartner
        if ((request.getParameter("paypalUKPartner") == null)
                || (request.getParameter("paypalUKPartner")).length() == 0) {
            String message = getMessage("payment", "paypalUK.partner", null);
            this.getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE", new ActionMessage("errors.required", message));
        }

        // The three array concatenations above run whether or not earlier checks failed, so the
        // joined properties are set even on a failed validation.
        return this.getErrors();
    }

    /**
     * Concatenates a String-Array into a String separated by a comma
     * 
     * @param paypalUKArray String-Array
     * @return String - Concatenated String-Array
     */
    protected String concatenateArray(String[] paypalUKArray) {
        // Stays null when the array is null or empty, so the target property is then set to null,
        // not "".
        String temp = null;

        if (null != paypalUKArray) {
            // Concatenate each value separated by comma
            for (int i = 0; i < paypalUKArray.length; i++) {
                // Example: {"A","B","C"} gives "A,B,C"; a single element is returned as is, with
                // no comma.
                if (i != 0) {
                    // A null element is joined as the text "null", because string concatenation
                    // converts it that way.
                    temp = temp + "," + paypalUKArray[i];
                } else {
                    temp = paypalUKArray[i];
                }
            }
        }

        return temp;
    }

    /**
     * Concatenates a String-Array into a String separated by a comma and sets
     * the property.
     * 
     * @param paypalUKAVSStArray String-Array
     * @param property Property to set
     */
    protected void concatenateArrayAndSet(String[] paypalUKAVSStArray,
            String property) {
        // The property is overwritten on every call, even with null, so any earlier value is
        // replaced.
        String temp = concatenateArray(paypalUKAVSStArray);

        // Set the specified property
        this.set(property, temp);

    }

}
