package com.dalsara.commerce.customer.order;

import com.dalsara.commerce.customer.core.ActionUtils;
import com.dalsara.commerce.customer.customer.RegisterForm;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Processes a registration submitted during checkout. The form must be a RegisterForm; any other
 * form type fails the cast with ClassCastException.
 */
public class CheckoutRegisterAction extends CheckoutAction {
    
    //////////////////////////////////////////////////////////////////////////
    // Members
    //////////////////////////////////////////////////////////////////////////

    /** Logger. */
    static Log log = LogFactory.getLog(CheckoutRegisterAction.class);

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
        RegisterForm checkoutForm;
        ActionUtils actionUtils;
        String stepName;

        // Debugging
        if (log.isInfoEnabled()) {
            log.info("Starting action.");
        }

        // Cast the form
        checkoutForm = (RegisterForm) form;

        // Synchronize the session, to avoid concurrent access
        synchronized (checkoutForm.getRequest().getSession()) {

            // Execute the default implementation
            // Setup the action utils implementer
            actionUtils = (ActionUtils) checkoutForm.getBusinessObjectFactory().createUtilsObject("actionUtilsImplementer");

            // Check if this is the step we expect
            stepName = actionUtils.findCheckoutScreen(checkoutForm);
            // Registering is allowed at the same two steps as logging in. Any other step name is
            // used directly as the forward, with no error message, even for API requests.
            if (stepName.equals("inviteLogin") || stepName.equals("forceLogin")) {
                // This is the expected step
            } else {
                // Redirect to correct step
                return checkoutForm.getMapping().findForward(stepName);
            }

            // Done - return the register's forward here
            return processCheckoutRegister(checkoutForm);
        }
    }
}
