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
 * Entry to the confirm step. It runs processCheckoutConfirm only while the checkout stands at
 * "checkoutConfirm". Otherwise it redirects, in some cases with a message explaining why.
 */
public class CheckoutConfirmAction extends CheckoutAction {
    //////////////////////////////////////////////////////////////////////////
    // Members
    //////////////////////////////////////////////////////////////////////////

    /** Logger. */
    static Log log = LogFactory.getLog(CheckoutConfirmAction.class);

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
        // A fresh BaseForm is built, so the submitted form argument is never read.
        baseForm.initializeProperties(mapping, request);

        // Synchronize the session, to avoid concurrent access
        synchronized (baseForm.getRequest().getSession()) {
            // Execute the default implementation
            // Setup the action utils implementer
            actionUtils = (ActionUtils) baseForm.getBusinessObjectFactory().createUtilsObject("actionUtilsImplementer");

            // Check if this is the step we expect
            stepName = actionUtils.findCheckoutScreen(baseForm);

            // Check if this is the expected screen
            if (stepName.equals("checkoutConfirm")) {
                // This is the expected screen
            } else {
                // Check if webServices request
                if ((request.getAttribute("isApiRequest") != null) && ((Boolean) request.getAttribute("isApiRequest"))) {
                    // API callers get a wrong-step error saved on the request. A non-null
                    // isApiRequest attribute is cast to Boolean, so it must hold a Boolean.
                    baseForm.getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.checkoutConfirmWrongStep"));
                    saveErrors(baseForm.getRequest(), baseForm.getErrors());
                }

                // Check if an order has been placed
                else {
                    // For other requests, an error is added only when the session records that an
                    // order was already placed. Boolean.TRUE.equals treats a missing or
                    // non-Boolean attribute as false.
                    if (Boolean.TRUE.equals(request.getSession().getAttribute("atLeastOneOrderPlacedInSession"))) {
                        // Order has already been placed
                        baseForm.getErrors().add(ActionMessages.GLOBAL_MESSAGE,
                            new ActionMessage("errors.checkIfOrderAlreadyPlaced"));

                        // Save errors in request
                        saveErrors(baseForm.getRequest(), baseForm.getErrors());
                    }
                }

                // Redirect to correct step
                return baseForm.getMapping().findForward(stepName);
            }

            // Done - return the confirm's forward here
            return processCheckoutConfirm(baseForm);
        }
    }
}
