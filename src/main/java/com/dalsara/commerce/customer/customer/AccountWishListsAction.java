/*
 * Shows a logged-in customer's wish lists as a paged list, but only when the
 * allowCustomerWishLists setting is on. execute builds its own BaseForm, records the current URI
 * and checks three things in order: a customer is present, the setting is "1", then it publishes
 * the lists. Each check that fails saves a global error and returns its own forward, notLoggedIn
 * or failure. On success the request also carries the wish list processor and a start offset for
 * the view.
 */
package com.dalsara.commerce.customer.customer;

import com.dalsara.commerce.businessobjects.core.Settings;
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
 * Performs a search to populate a list of wish lists.
 * 
 */
public class AccountWishListsAction extends BaseAction {

    /** Commons logging instance. */
    static Log log = LogFactory.getLog(AccountWishListsAction.class);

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

        // A new BaseForm is set up from the mapping and request; the Struts form argument is not
        // used.
        BaseForm baseForm = new BaseForm();
        baseForm.setServlet(getServlet());
        baseForm.initializeProperties(mapping, request);

        // Session lock serializes this block across concurrent requests of the same user.
        synchronized (baseForm.getRequest().getSession()) {
            request.setAttribute("originalRequest", request.getRequestURI());

            // The login check runs before the settings are read, so a visitor with no customer
            // always gets notLoggedIn, whatever the wish list setting.
            if (baseForm.getUser().getCustomer() == null) {
                baseForm.getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE",
                    new ActionMessage("errors.userNotLoggedIn"));
                saveErrors(baseForm.getRequest(), baseForm.getErrors());

                if (log.isInfoEnabled() && !baseForm.getErrors().isEmpty()) {
                    log.info("Validation error(s): " + baseForm.getErrors().toString());
                }

                return (mapping.findForward("notLoggedIn"));
            }

            // These settings are read from the servlet context attribute named settings, not
            // through the form's getSettings used by the other actions.
            Settings settings = (Settings) servlet.getServletContext().getAttribute(
                    "settings");

            String allowCustomerWishLists = settings.getValue("allowCustomerWishLists");

            // The feature is off unless the value is exactly "1": null, "0" or "true" all lead to
            // the failure forward with errors.wishListsNotAllowed.
            if ((allowCustomerWishLists == null) || !allowCustomerWishLists.equals("1")) {
                baseForm.getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE",
                    new ActionMessage("errors.wishListsNotAllowed"));
                saveErrors(baseForm.getRequest(), baseForm.getErrors());

                if (log.isInfoEnabled() && !baseForm.getErrors().isEmpty()) {
                    log.info("Validation error(s): " + baseForm.getErrors().toString());
                }

                return (mapping.findForward("failure"));
            }

            // The lists are taken from the session customer as they stand; unlike the history and
            // saved-carts actions, no processor load runs first.
            baseForm.getRequest().setAttribute("wishListList",
                baseForm.getUser().getCustomer().getCustomerWishLists());
            // The page builds each list's shared link with the processor's check.
            baseForm.getRequest().setAttribute("customerWishListProcessor",
                baseForm.getBusinessObjectFactory().createObject("customerWishListProcessorImplementer"));

            // Paging offset defaults to "0"; any startingItem parameter replaces it without
            // parsing.
            String startingItem = "0";

            if (request.getParameter("startingItem") != null) {
                startingItem = request.getParameter("startingItem");
            }

            baseForm.getRequest().setAttribute("startingItem", startingItem);

            return (mapping.findForward("success"));
        }
    }
}
