package com.dalsara.commerce.customer.order;

import com.dalsara.commerce.customer.core.BaseForm;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * Form for the separate shipping step. It extends BaseForm directly, so it carries only the
 * shipping option and the submitted marker, with no address fields.
 */
public class CheckoutShippingForm extends BaseForm {
    //////////////////////////////////////////////////////////////////////////
    // Constants
    //////////////////////////////////////////////////////////////////////////
    
    /** Serial version Id. */
    private static final long serialVersionUID = -7455174714123096572L;

    //////////////////////////////////////////////////////////////////////////
    // Members
    //////////////////////////////////////////////////////////////////////////

    /** Logger. */
    static Log log = LogFactory.getLog(CheckoutShippingForm.class);
    
    /** Form submitted indicator. */
    private boolean isSubmitted = false;

    /**
     * @return isSubmitted
     */
    public boolean isSubmitted() {
        return isSubmitted;
    }

    /**
     * @param isSubmitted the isSubmitted to set
     */
    public void setIsSubmitted(boolean isSubmitted) {
        // validate sets this to true on every call, whether or not errors were found.
        this.isSubmitted = isSubmitted;
    }

    // selected shipping option
    private String shippingOption = null;

    /**
     * @return shippingOption
     */
    public String getShippingOption() {
        return shippingOption;
    }

    /**
     * @param shippingOption the shippingOption to set
     */
    public void setShippingOption(String shippingOption) {
        this.shippingOption = shippingOption;
    }

    //////////////////////////////////////////////////////////////////////////
    // Validate the submitted parameters
    //////////////////////////////////////////////////////////////////////////
    
    /**
     * Validate all parameters.
     * @param mapping Associated action mapping.
     * @param request Servlet request.
     */
    public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
        // Debugging
        if (log.isInfoEnabled()) {
            log.info("Starting validation.");
        }

        // setup the form
        initializeProperties(mapping, request);

        // Validate the required properties
        try {
            // Check to see if shipping is required
            String shippingRequired = getSettings().getValue("shippingRequired");
            // Only the setting "1" triggers the option check. Any exception here, including a
            // missing setting, is caught, and validation goes on without the shipping check.
            if (shippingRequired.equals("1")) {
        
                // Validate the shipping option parameter
                validateShippingOption();
            }
        }
        catch (Exception ex) {            
        }
        
        // Set the submitted indicator
        setIsSubmitted(true);
        
        // Debugging
        if (log.isDebugEnabled()) {
            log.debug("Finished validation.");
        }
        if (log.isInfoEnabled()) {
            if (!getErrors().isEmpty()) {
                log.info("Validation error(s): " + getErrors().toString());
            }
        }
        
        // This is the form's shared error collection. Struts continues to the action only when it
        // comes back empty.
        return getErrors();
    }
    
    //////////////////////////////////////////////////////////////////////////
    // Validate the shipping option
    //////////////////////////////////////////////////////////////////////////
    
    /**
     * Validate the shipping option.
    */
    public void validateShippingOption() {
        // Variables
        String parameterName;
        
        // Validate the shipping option
        if (getShippingOption() == null || getShippingOption().length() == 0) {
            // A null option and an empty option both count as missing. The field label comes from
            // the order message bundle, so the required-field message can name it.
            parameterName = getMessage("order", "checkoutAddresses.shippingOption", null);
            getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.required", parameterName));
        }
    }
}
