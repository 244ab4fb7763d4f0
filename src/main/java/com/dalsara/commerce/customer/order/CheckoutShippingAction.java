package com.dalsara.commerce.customer.order;

import com.dalsara.commerce.customer.core.ActionUtils;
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
 * Processes the separate shipping step. Both the standard shipping step and the one-page shipping
 * step are accepted.
 */
public class CheckoutShippingAction extends CheckoutAction {
    
    //////////////////////////////////////////////////////////////////////////
    // Members
    //////////////////////////////////////////////////////////////////////////

    /** Logger. */
    static Log log = LogFactory.getLog(CheckoutShippingAction.class);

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
        ActionUtils actionUtils;
        String stepName;

        // Debugging
        if (log.isInfoEnabled()) {
            log.info("Starting action.");
        }

        // Cast the form
        checkoutForm = (BaseForm) form;
        
        // Setup the form
        checkoutForm.setServlet(getServlet());
        // The session lock and the forwards below are reached through the form, so the form is
        // bound to this mapping and request first.
        checkoutForm.initializeProperties(mapping, request);
        
        // Synchronize the session, to avoid concurrent access
        synchronized (checkoutForm.getRequest().getSession()) {
            // Mark shipping and taxes as not processed
            checkoutForm.getRequest().getSession().setAttribute("shippingAndTaxesProcessed", "false");

            // Execute the default implementation        
            // Setup the action utils implementer
            actionUtils = (ActionUtils) checkoutForm.getBusinessObjectFactory().createUtilsObject("actionUtilsImplementer");
            
            // Check if this is the step we expect
            stepName = actionUtils.findCheckoutScreen(checkoutForm);
            // The shipping-and-taxes flag is reset to "false" before this check, so it stays reset
            // even on a redirect. The shippingRequired setting is not read here, so shipping is
            // processed at either step.
            if (stepName.equals("checkoutShipping") || stepName.equals("checkoutAjaxOnePageShipping")) {
                // This is the expected step
            }
            else {
                // check if webServices request
                if ((request.getAttribute("isApiRequest")!=null) && ((Boolean)request.getAttribute("isApiRequest"))) {
                    // API requests get a wrong-step error saved on the request. Other requests are
                    // redirected with no message.
                    checkoutForm.getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.checkoutShippingWrongStep"));
                    saveErrors(checkoutForm.getRequest(), checkoutForm.getErrors());
                }
                
                // Redirect to correct step
                return checkoutForm.getMapping().findForward(stepName);
            }

            // Done - return the shipping forward here
            return processCheckoutShipping(checkoutForm);
        }
    }
}
