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
 * Prepares the payment page forms, and CheckoutPaymentAction extends this class. It always
 * forwards to "success", with no step check and no session lock.
 */
public class CheckoutPaymentFormAction extends CheckoutAction {
    //////////////////////////////////////////////////////////////////////////
    // Members
    //////////////////////////////////////////////////////////////////////////

    /** Logger. */
    static Log log = LogFactory.getLog(CheckoutPaymentFormAction.class);

    //////////////////////////////////////////////////////////////////////////
    // Perform the Action
    //////////////////////////////////////////////////////////////////////////

    /**
     * Process the action request.
     * 
     * @param mapping
     *            The ActionMapping used to select this instance.
     * @param form
     *            The FormBean specified in the config.xml file for this action.
     * @param request
     *            The request object.
     * @param response
     *            The response object.
     * @return An ActionForward object.
     */
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
        HttpServletResponse response) throws Exception {
        // Define Objects
        BaseForm baseForm;

        // Debugging
        if (log.isInfoEnabled()) {
            log.info("Starting action.");
        }

        // Create the form
        baseForm = new BaseForm();

        // Setup the form
        baseForm.setServlet(getServlet());
        // A fresh BaseForm is built, so the submitted form argument is never read.
        baseForm.initializeProperties(mapping, request);

        // Prepare the payment and transaction forms
        preparePaymentForms(baseForm);

        // Done
        return baseForm.getMapping().findForward("success");
    }
}
