package com.dalsara.commerce.customer.order;

import com.dalsara.commerce.customer.core.BaseForm;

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
 * Prepares the shipping step page. If loading the shipping options fails, it reports the error and
 * forwards to "failureLoadShippingOptions" instead of "success".
 */
public class CheckoutShippingFormAction extends CheckoutAction {
    //////////////////////////////////////////////////////////////////////////
    // Members
    //////////////////////////////////////////////////////////////////////////
    
    /** Logger. */
    static Log log = LogFactory.getLog(CheckoutShippingFormAction.class);

    //////////////////////////////////////////////////////////////////////////
    // Perform the Action
    //////////////////////////////////////////////////////////////////////////

    /**
     * Process the action request.
     * @param mapping The ActionMapping used to select this instance.
     * @param form The FormBean specified in the config.xml file for this action.
     * @param request The request object.
     * @param response The response object.
     * @return An ActionForward object.
     */
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, 
            HttpServletResponse response) throws Exception {
        // Variables
        BaseForm checkoutForm;
        
        // Debugging
        if (log.isInfoEnabled()) {
            log.info("Starting action.");
        }

        // Cast the form
        checkoutForm = (BaseForm) form;
        
        // Setup the form
        checkoutForm.setServlet(getServlet());
        checkoutForm.initializeProperties(mapping, request);
        
        // Prepare the shipping form
        try {
            // Any exception from preparing the form becomes a page error instead of being
            // propagated.
            prepareCheckoutShippingForm(checkoutForm);
        }
        catch (Exception ex) {
            // Log the error
            if (log.isErrorEnabled()) {
                log.error("Error loading shipping options: ", ex);
            }
            // The exception message becomes the argument of shipping.processingErrorArg. For
            // example, a message "timeout" is placed inside that text, which is then shown through
            // the generic errors.detail key.
            String message = checkoutForm.getMessage("order", "shipping.processingErrorArg",
                new String[]{ex.getMessage()});
            // saveErrors stores these errors on the request under the Struts error key, where the
            // forwarded failure page can read them.
            checkoutForm.getErrors().add(
                ActionMessages.GLOBAL_MESSAGE,
                new ActionMessage("errors.detail", message));
            
            // Save errors in request
            saveErrors(checkoutForm.getRequest(), checkoutForm.getErrors());
            
            // Forward back
            return checkoutForm.getMapping().findForward("failureLoadShippingOptions");
        }
        
        // Done
        return checkoutForm.getMapping().findForward("success");
    }
}
