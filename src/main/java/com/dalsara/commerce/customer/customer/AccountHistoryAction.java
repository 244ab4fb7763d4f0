/*
 * Shows a logged-in customer's order history as a paged list. execute builds its own BaseForm from
 * the request and sends visitors with no customer to the notLoggedIn forward with a global error.
 * Otherwise it has the customer processor load the order history and puts that list and a start
 * offset into request attributes for the success view.
 */
package com.dalsara.commerce.customer.customer;

import com.dalsara.commerce.businessobjects.customer.CustomerProcessor;
import com.dalsara.commerce.customer.core.BaseAction;
import com.dalsara.commerce.customer.core.BaseForm;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * Performs a search to populate a list of customer order history.
 * 
 */
public class AccountHistoryAction extends BaseAction {

    /** Commons logging instance. */
    static Log log = LogFactory.getLog(AccountHistoryAction.class);

    /**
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

        // A fresh BaseForm is built instead of using the Struts form argument, which this action
        // ignores. initializeProperties is called before any of the form's request, user, errors
        // or factory getters below are used.
        BaseForm baseForm = new BaseForm();
        baseForm.setServlet(getServlet());
        baseForm.initializeProperties(mapping, request);

        // Locking on the session object makes requests from the same session run this block one at
        // a time, so two requests never load and read the customer's history at once.
        synchronized (baseForm.getRequest().getSession()) {
            if (baseForm.getUser().getCustomer() == null) {
                // In this action, originalRequest is recorded only on the not-logged-in branch,
                // for the page reached through notLoggedIn.
                request.setAttribute("originalRequest", request.getRequestURI());
                baseForm.getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE",
                    new ActionMessage("errors.userNotLoggedIn"));
                // saveErrors stores the collected messages in the request, where the notLoggedIn
                // view can show them.
                saveErrors(baseForm.getRequest(), baseForm.getErrors());

                if (log.isInfoEnabled() && !baseForm.getErrors().isEmpty()) {
                    log.info("Validation error(s): " + baseForm.getErrors().toString());
                }

                return (mapping.findForward("notLoggedIn"));
            }

            // The processor is looked up by name from the form's business object factory and cast;
            // an object of another type registered under that name would fail here with
            // ClassCastException.
            CustomerProcessor customerProcessor = (CustomerProcessor) baseForm
                    .getBusinessObjectFactory().createObject("customerProcessorImplementer");

            // Its return value is not used; the list is read back from the session customer on the
            // next lines, so this call comes first.
            customerProcessor.loadOrderHistory();
            baseForm.getRequest().setAttribute("historyList",
                baseForm.getUser().getCustomer().getOrderHistory());
            // The same collection is exposed under two attribute names, historyList and orderList.
            baseForm.getRequest().setAttribute("orderList",
                baseForm.getUser().getCustomer().getOrderHistory());

            // Start offset for paging. It defaults to "0", and any startingItem parameter is
            // passed through as a string with no parsing or range check, so ?startingItem=20 sets
            // the attribute to "20".
            String startingItem = "0";

            if (request.getParameter("startingItem") != null) {
                startingItem = request.getParameter("startingItem");
            }

            baseForm.getRequest().setAttribute("startingItem", startingItem);

            return (mapping.findForward("success"));
        }
    }
}
