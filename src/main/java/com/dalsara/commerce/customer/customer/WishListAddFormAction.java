/*
 * Prepares the form for creating a new wish list. It attaches the servlet and initializes the
 * form's properties from the mapping and request. Then, under the session lock, it rejects
 * anonymous users and refuses when allowCustomerWishLists is not exactly "1". When both checks
 * pass, it stores the form in the request and forwards to success without touching any wish list
 * data; the maximum-list limit is left to WishListAddAction.
 */
package com.dalsara.commerce.customer.customer;

import com.dalsara.commerce.businessobjects.core.Settings;
import com.dalsara.commerce.customer.core.AppUtils;
import com.dalsara.commerce.customer.core.BaseAction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

public class WishListAddFormAction extends BaseAction {
	static Log log = LogFactory.getLog(WishListAddFormAction.class);

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		if (log.isInfoEnabled())
			log.info("Starting action.");

		WishListAddEditForm wishListAddEditForm = (WishListAddEditForm) form;
		// Both calls run outside the session lock and before the login check, so they happen even
		// for requests that end at notLoggedIn.
		wishListAddEditForm.setServlet(this.getServlet());
		wishListAddEditForm.initializeProperties(mapping, request);

		synchronized (AppUtils.getSessionLock(request.getSession())) {
			if (wishListAddEditForm.getUser().getCustomer() == null) {
				wishListAddEditForm.getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.userNotLoggedIn"));
				saveErrors(wishListAddEditForm.getRequest(), wishListAddEditForm.getErrors());
				if (log.isInfoEnabled() && !wishListAddEditForm.getErrors().isEmpty())
					log.info("Validation error(s): " + wishListAddEditForm.getErrors().toString());
				return (mapping.findForward("notLoggedIn"));
			}

			// In Struts, getServlet() returns the same ActionServlet that WishListAddAction reads
			// through the servlet field, so both actions consult the same settings object.
			Settings settings = (Settings) this.getServlet().getServletContext().getAttribute("settings");
			String allowCustomerWishLists = settings.getValue("allowCustomerWishLists");
			if (allowCustomerWishLists == null || !allowCustomerWishLists.equals("1")) {
				wishListAddEditForm.getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.wishListsNotAllowed"));
				saveErrors(wishListAddEditForm.getRequest(), wishListAddEditForm.getErrors());
				if (log.isInfoEnabled() && !wishListAddEditForm.getErrors().isEmpty())
					log.info("Validation error(s): " + wishListAddEditForm.getErrors().toString());
				return (mapping.findForward("failure"));
			}
	
			// Request attributes stay visible to the resource reached by the forward, so the
			// success page can find the initialized form under this name.
			wishListAddEditForm.getRequest().setAttribute("wishListAddEditForm", wishListAddEditForm);
			return (mapping.findForward("success"));
		}
	}
}
