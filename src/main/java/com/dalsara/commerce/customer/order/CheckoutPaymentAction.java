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
 * Processes the payment step. It overrides the execute of CheckoutPaymentFormAction without
 * calling it, so the payment forms are not prepared here.
 */
public class CheckoutPaymentAction extends CheckoutPaymentFormAction {
    //////////////////////////////////////////////////////////////////////////
    // Members
    //////////////////////////////////////////////////////////////////////////

    /** Logger. */
    static Log log = LogFactory.getLog(CheckoutPaymentAction.class);

    //////////////////////////////////////////////////////////////////////////
    // Perform the Action
    //////////////////////////////////////////////////////////////////////////

    /**
     * Process the action request.
     *
     * @param mapping  The ActionMapping used to select this instance.
     * @param form     The FormBean specified in the config.xml file for this action.
     * @param request  The request object.
     * @param response The response object.
     * @return An ActionForward object.
     */
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
        HttpServletResponse response) throws Exception {
        // Variables
        BaseForm baseForm;
        ActionUtils actionUtils;
        String stepName;

        // Debugging
        if (log.isInfoEnabled()) {
            log.info("Starting action.");
        }

        // Create the form
        baseForm = new BaseForm();

        // Setup the form
        baseForm.setServlet(getServlet());
        baseForm.initializeProperties(mapping, request);

        // Synchronize the session, to avoid concurrent access
        synchronized (baseForm.getRequest().getSession()) {

            // Clear any payment forms that have been previously captured.
            baseForm.getRequest().getSession().setAttribute("validatedPaymentForm", null);
            // Both stored payment attributes are cleared before the step check. Even a redirect to
            // another step therefore drops any earlier captured payment form and payment
            // processor.
            baseForm.getRequest().getSession().setAttribute("paymentProcessor", null);

            // Execute the default implementation
            // Setup the action utils implementer
            actionUtils = (ActionUtils) baseForm.getBusinessObjectFactory().createUtilsObject("actionUtilsImplementer");

            // Check if this is the step we expect
            stepName = actionUtils.findCheckoutScreen(baseForm);
            // Both the standard payment step and the one-page payment step qualify.
            if (stepName.equals("checkoutPayment") || stepName.equals("checkoutAjaxOnePagePayment")) {
                // This is the expected step
            } else {
                // check if webServices request
                if ((request.getAttribute("isApiRequest") != null) && ((Boolean) request.getAttribute("isApiRequest"))) {
                    // API requests get a wrong-step error saved on the request. Other requests are
                    // redirected with no message.
                    baseForm.getErrors()
                        .add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.checkoutPaymentWrongStep"));
                    saveErrors(baseForm.getRequest(), baseForm.getErrors());
                }

                // Redirect to correct step
                return baseForm.getMapping().findForward(stepName);
            }

            // Done - return the payment's forward here
            return processCheckoutPayment(baseForm);
        }
    }


}
