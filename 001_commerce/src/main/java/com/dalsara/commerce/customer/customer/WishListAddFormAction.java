package com.dalsara.commerce.customer.customer;

import com.dalsara.commerce.businessobjects.core.Settings;
import com.dalsara.commerce.customer.core.BaseAction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * Shows the empty add wish list page to a logged-in customer when wish lists are enabled. Nothing
 * is saved here.
 */
public class WishListAddFormAction extends BaseAction {

	// ==========================================================
	// Class Data
	/**
	 * A Log object for this class.
	 */
	static Log log = LogFactory.getLog(WishListAddFormAction.class);

	// ==========================================================
	// Public Methods
	/**
	 * Loads data needed to display the add wish list page.
	 * 
	 * @param mapping  the ActionMapping used to select this instance
	 * @param form  the ActionForm containing the data
	 * @param request  the HttpServletRequest we are processing
	 * @param response  the HttpServletResponse we are creating
	 * 
	 * @return destination to go to after this action runs
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		if (log.isInfoEnabled()) {
			log.info("Starting action.");
		}

		// Retrieve the parameters
		WishListAddEditForm baseForm = (WishListAddEditForm)form;
		// The servlet and properties are set here because the checks below read getUser(),
		// getErrors() and getRequest() from the form.
		baseForm.setServlet(getServlet());
		baseForm.initializeProperties(mapping, request);
  		
  		// Use the HttpSession as a synchronization point to ensure thread-safety.
		synchronized (request.getSession()) {
		
	    	// Make sure user is logged on
	    	if (baseForm.getUser().getCustomer() == null) {
				// Without a customer the user is sent to "notLoggedIn" instead of "failure".
				baseForm.getErrors().add(org.apache.struts.action.ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.userNotLoggedIn"));
				saveErrors(baseForm.getRequest(), baseForm.getErrors());
				if (log.isInfoEnabled() && (!baseForm.getErrors().isEmpty())) {
					log.info("Validation error(s): " + baseForm.getErrors().toString());
				}
				return (mapping.findForward("notLoggedIn"));
			}
	
			Settings settings = (Settings)servlet.getServletContext().getAttribute("settings");
			
			// Wish Lists have to be enabled
			String allowCustomerWishLists = settings.getValue("allowCustomerWishLists");
			// Only "1" enables wish lists. Null or any other value fails.
			if ((allowCustomerWishLists == null) || (!allowCustomerWishLists.equals("1"))) {
				baseForm.getErrors().add(org.apache.struts.action.ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.wishListsNotAllowed"));

				saveErrors(baseForm.getRequest(), baseForm.getErrors());

				if (log.isInfoEnabled() && (!baseForm.getErrors().isEmpty())) {
					log.info("Validation error(s): " + baseForm.getErrors().toString());
				}
				return (mapping.findForward("failure"));
			}
						
			// Make the form available to the add page.
		  	baseForm.getRequest().setAttribute("wishListAddEditForm", baseForm);
	
			// The form is now in the request as "wishListAddEditForm" for the success page.
			return (mapping.findForward("success"));
		}
	}
}
