package com.dalsara.commerce.customer.order;

import com.dalsara.commerce.customer.core.BaseForm;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Prepares only the register form, while CheckoutLoginFormAction also prepares the login form. It
 * always forwards to "success", with no step check and no session lock.
 */
public class CheckoutRegisterFormAction extends CheckoutAction {
    //////////////////////////////////////////////////////////////////////////
    // Members
    //////////////////////////////////////////////////////////////////////////

    /** Logger. */
    static Log log = LogFactory.getLog(CheckoutRegisterFormAction.class);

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
        // Debugging
        if (log.isInfoEnabled()) {
            log.info("Starting action.");
        }

        // Create the form
        BaseForm checkoutForm = new BaseForm();

        // Setup the form
        checkoutForm.setServlet(getServlet());
        // A fresh BaseForm is built, so the submitted form argument is never read.
        checkoutForm.initializeProperties(mapping, request);

        // Prepare the register form
        prepareRegisterForm(checkoutForm);

        // Done!
        return checkoutForm.getMapping().findForward("success");
    }
}
