package com.dalsara.commerce.customer.customer;

import com.dalsara.commerce.customer.core.BaseAction;
import com.dalsara.commerce.customer.core.BaseForm;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Implementation of <strong>Action</strong> that handles the display of the
 * account home page.
 * 
 */
public class AccountAction extends BaseAction {

    /** Commons logging instance. */
    static Log log = LogFactory.getLog(AccountAction.class);

    /**
     * Forwards to the account home page, or to the login page if the user is
     * not a logged in customer.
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

        // The form argument is not used. Settings, user and request all come from this BaseForm,
        // and they are only available after initializeProperties has run.
        BaseForm baseForm = new BaseForm();
        baseForm.setServlet(getServlet());
        baseForm.initializeProperties(mapping, request);
        String catalogMode = baseForm.getSettings().getValue("catalogMode");

        // This check runs before the session lock and the login check. In catalog mode the account
        // page is therefore never shown, whether or not the user is logged in.
        if (catalogMode.equals("1")) {
            return (mapping.findForward("catalogMode"));
        }

        // Other requests that synchronize on the same session object wait while the customer is
        // read.
        synchronized (baseForm.getRequest().getSession()) {
            if (log.isDebugEnabled()) {
                log.debug("Checking if user is a logged in customer.");
            }

            // A null customer means the user is not logged in. It leads to the login page, not to
            // an error message.
            if (baseForm.getUser().getCustomer() == null) {
                if (log.isDebugEnabled()) {
                    log.debug("User is not logged in.");
                }

                return (mapping.findForward("accountLogin"));
            }

            return (mapping.findForward("accountHome"));
        }
    }
}
