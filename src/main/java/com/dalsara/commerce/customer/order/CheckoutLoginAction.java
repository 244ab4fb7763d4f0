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

/**
 * Processes a login submitted during checkout. It is accepted at both the invite login step and
 * the forced login step.
 */
public class CheckoutLoginAction extends CheckoutAction {
    //////////////////////////////////////////////////////////////////////////
    // Members
    //////////////////////////////////////////////////////////////////////////

    /** Logger. */
    static Log log = LogFactory.getLog(CheckoutLoginAction.class);

    //////////////////////////////////////////////////////////////////////////
    // Perform the Action
    //////////////////////////////////////////////////////////////////////////

    /* (non-Javadoc)
     * @see org.apache.struts.action.Action#execute(org.apache.struts.action.ActionMapping, org.apache.struts.action.ActionForm, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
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

        // Synchronize the session, to avoid concurrent access
        synchronized (checkoutForm.getRequest().getSession()) {
            // Execute the default implementation

            // Setup the action utils implementer
            actionUtils = (ActionUtils) checkoutForm.getBusinessObjectFactory().createUtilsObject("actionUtilsImplementer");

            // Check if this is the step we expect
            stepName = actionUtils.findCheckoutScreen(checkoutForm);
            // Either login step qualifies. Any other step name is used directly as the forward,
            // with no error message, even for API requests.
            if (stepName.equals("inviteLogin") || stepName.equals("forceLogin")) {
                // This is the expected step
            } else {
                // Redirect to correct step
                return checkoutForm.getMapping().findForward(stepName);
            }

            // Done - return the login's forward here
            return processCheckoutLogin(checkoutForm, response);
        }
    }
}
