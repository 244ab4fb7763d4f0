/*
 * Builds a new BaseForm and ignores the submitted form argument. It binds that form to the
 * servlet, mapping and request, then has the inherited helpers prepare the login form and then the
 * register form, so one page can offer both. It always forwards to "success" and, unlike
 * CheckoutLoginAction, takes no session lock and does no step check.
 */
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
 * Exceptions from prepareLoginForm or prepareRegisterForm are not caught and propagate out of
 * execute.
 */
public class CheckoutLoginFormAction extends CheckoutAction {
    //////////////////////////////////////////////////////////////////////////
    // Members
    //////////////////////////////////////////////////////////////////////////

    /** Logger. */
    static Log log = LogFactory.getLog(CheckoutLoginFormAction.class);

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

        // Create the form
        BaseForm checkoutForm = new BaseForm();

        // Setup the form
        checkoutForm.setServlet(getServlet());
        // The new form holds no request state until this call, and the closing forward is resolved
        // through its getMapping(), so this must precede both prepare steps.
        checkoutForm.initializeProperties(mapping, request);

        // Prepare the login form
        prepareLoginForm(checkoutForm);

        // Prepare the register form
        prepareRegisterForm(checkoutForm);

        // Done!
        return checkoutForm.getMapping().findForward("success");
    }
}
