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
 * Handles the combined address-and-shipping step. It processes the submitted addresses and then,
 * if they succeed and shipping is not switched off, the shipping choice. All of this runs under
 * the session lock.
 */
public class CheckoutComboShippingAction extends CheckoutAction {
    //////////////////////////////////////////////////////////////////////////
    // Members
    //////////////////////////////////////////////////////////////////////////

    /** Logger. */
    static Log log = LogFactory.getLog(CheckoutComboShippingAction.class);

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
        ActionForward af;
        String stepName;
        String shippingRequired;

        // Debugging
        if (log.isInfoEnabled()) {
            log.info("Starting action.");
        }

        // Cast the form
        checkoutForm = (BaseForm) form;

        // Setup the form
        checkoutForm.setServlet(getServlet());
        // The session lock and the forwards below are reached through the form rather than through
        // the request parameter, so the form is bound to this mapping and request first.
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
            // even when the request is redirected. Any other step name is used directly as the
            // forward, with no error message added.
            if (stepName.equals("checkoutComboShipping")) {
                // This is the expected step

                // Debugging
                if (log.isDebugEnabled()) {
                    log.debug("paymentRequired: " + checkoutForm.getSettings().getValue("paymentRequired"));
                }
            } else {
                // Proceed to the expected step
                return checkoutForm.getMapping().findForward(stepName);
            }

            // Process the addresses
            af = processCheckoutAddresses(checkoutForm, response);

            // Check if shipping processing is required
            shippingRequired = checkoutForm.getSettings().getValue("shippingRequired");
            // Shipping runs only after an address forward whose name starts with "success". A
            // shippingRequired setting of "0" skips it, and the address forward is then returned
            // as it is.
            if (af.getName().startsWith("success") && !shippingRequired.equals("0")) {
                // process shipping
                af = processCheckoutShipping(checkoutForm);
            }

            // Done - return the resulting forward here
            return af;
        }
    }
}
