/*
 * Prepares the combined address-and-shipping checkout page. It casts the submitted form to
 * CheckoutAddressesForm and binds it to the servlet, mapping and request. It then fills in address
 * data and shipping data through inherited CheckoutAction helpers and forwards to "success".
 * Unlike the step-checking actions, it takes no session lock and does not call findCheckoutScreen,
 * so it always renders without checking the current checkout step.
 */
package com.dalsara.commerce.customer.order;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * The cast in execute throws ClassCastException if the mapping supplies any other form bean.
 * Exceptions from either prepare step are not caught and leave execute.
 */
public class CheckoutComboShippingFormAction extends CheckoutAction {
    //////////////////////////////////////////////////////////////////////////
    // Members
    //////////////////////////////////////////////////////////////////////////

    /** Logger. */
    static Log log = LogFactory.getLog(CheckoutComboShippingFormAction.class);

    //////////////////////////////////////////////////////////////////////////
    // Perform the Action
    //////////////////////////////////////////////////////////////////////////

    /* (non-Javadoc)
     * @see org.apache.struts.action.Action#execute(org.apache.struts.action.ActionMapping, org.apache.struts.action.ActionForm, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
     */
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
        HttpServletResponse response) throws Exception {
        // Debugging
        if (log.isInfoEnabled()) {
            log.info("Starting action.");
        }

        // Cast the form
        CheckoutAddressesForm checkoutAddressesForm = (CheckoutAddressesForm) form;

        // Setup the form
        checkoutAddressesForm.setServlet(getServlet());
        // The closing forward is looked up through the form's getMapping(), not the mapping
        // parameter, so this binding must run before it.
        checkoutAddressesForm.initializeProperties(mapping, request);

        // Prepare the address's form
        prepareCheckoutAddressesForm(checkoutAddressesForm);

        // Prepare the shipping form
        prepareCheckoutShippingForm(checkoutAddressesForm);

        // Done!
        return checkoutAddressesForm.getMapping().findForward("success");
    }
}
