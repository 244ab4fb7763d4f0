package com.dalsara.commerce.customer.customer;

import com.dalsara.commerce.customer.core.BaseAction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This class is called when the user wants to change a password.
 * 
 */
public class AccountPasswordAction extends BaseAction {

    /** Commons logging instance. */
    static Log log = LogFactory.getLog(AccountPasswordAction.class);

    /**
     * This method is called when the change password page is selected.
     *
     * @param mapping
     *            the struts action mapping for this action
     * @param form
     *            the form the action is dealing with
     * @param request
     *            the http servlet request
     * @param response
     *            the http servlet response
     * @return the Forward
     * @throws Exception
     *             general exception
     */
    public ActionForward execute(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response) throws Exception {

        if (log.isInfoEnabled()) {
            log.info("Starting action.");
        }

        // The mapping must supply an UpdatePasswordForm, or the cast fails.
        UpdatePasswordForm baseForm = (UpdatePasswordForm) form;
        baseForm.setServlet(getServlet());
        baseForm.initializeProperties(mapping, request);

        synchronized (baseForm.getRequest().getSession()) {
            request.setAttribute("originalRequest", request.getRequestURI());

            // There is no login check in this action. Without a customer or user name, the form's
            // userName is left as it is and the success forward is still returned.
            if (baseForm.getUser().getCustomer() != null
                    && baseForm.getUser().getCustomer().getUserName() != null) {
                baseForm.setUserName(baseForm.getUser().getCustomer().getUserName());
            }

            return (mapping.findForward("success"));
        }
    }
}
