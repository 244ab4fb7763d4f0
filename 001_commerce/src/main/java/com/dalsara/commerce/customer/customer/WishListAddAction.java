package com.dalsara.commerce.customer.customer;

import com.dalsara.commerce.businessobjects.core.Settings;
import com.dalsara.commerce.businessobjects.customer.CustomerWishListProcessor;
import com.dalsara.commerce.customer.core.BaseAction;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * Creates a new wish list for the logged-in customer, holding the count to the
 * maxCustomerWishLists limit.
 */
public class WishListAddAction extends BaseAction {

	// ==========================================================
	// Class Data
	/**
	 * A Log object for this class.
	 */
	static Log log = LogFactory.getLog(WishListAddAction.class);

	// ==========================================================
	// Public Methods
	/**
	 * Adds a wish list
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

  		// Use the HttpSession as a synchronization point to ensure thread-safety.
		synchronized (request.getSession()) {
		
	    	// Make sure user is logged on
	    	if (baseForm.getUser().getCustomer() == null) {
				// A user without a customer is not logged in. This goes to "notLoggedIn" rather
				// than "failure".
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
			if ((allowCustomerWishLists == null) || (!allowCustomerWishLists.equals("1"))) {
				baseForm.getErrors().add(org.apache.struts.action.ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.wishListsNotAllowed"));

				saveErrors(baseForm.getRequest(), baseForm.getErrors());

				if (log.isInfoEnabled() && (!baseForm.getErrors().isEmpty())) {
					log.info("Validation error(s): " + baseForm.getErrors().toString());
				}
				return (mapping.findForward("failure"));
			}

			// Verify maximum limit on Wish Lists
			// Determine how many wish lists they already have.

			int currentNumberOfLists = 0;
			
			if ((baseForm.getUser() != null) && (baseForm.getUser().getCustomer() != null) && (baseForm.getUser().getCustomer().getCustomerWishLists() != null)) {
				// A null collection of lists counts as 0.
				currentNumberOfLists = baseForm.getUser().getCustomer().getCustomerWishLists().size();
			}

			// Get the maxCustomerWishLists
			int maxCustomerWishLists = 0;
			// If maxCustomerWishLists is missing or not a number, it stays 0, so every add is
			// refused below.
			try {
				String maxCustomerWishListsString = settings.getValue("maxCustomerWishLists");
				maxCustomerWishLists = Integer.parseInt(maxCustomerWishListsString);
			} catch (Exception e) {
				log.error(e.toString(), e);
			}
			
			// Does it exceed the maximum list count?
			// Verify it doesn't exceed
			if (maxCustomerWishLists <= currentNumberOfLists) {
				// Refused once the count reaches the maximum. With a limit of 3, a customer
				// holding 3 lists cannot add a fourth.
				baseForm.getErrors().add(org.apache.struts.action.ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.wishListsMax"));

				saveErrors(baseForm.getRequest(), baseForm.getErrors());

				if (log.isInfoEnabled() && (!baseForm.getErrors().isEmpty())) {
					log.info("Validation error(s): " + baseForm.getErrors().toString());
				}
				return (mapping.findForward("failure"));
			}
			
			
			// Call customerAddWishList in CustomerWishListProcessor to add the new wish list.
			// Send form bean to the processor, and the processor will compile the form bean's properties and send it in for processing.
			CustomerWishListProcessor customerWishListProcessor = (CustomerWishListProcessor)baseForm.getBusinessObjectFactory().createObject("customerWishListProcessorImplementer");
			// PropertyUtils.describe turns the form's readable properties into a map keyed by
			// property name, which the processor reads.
			Map result = customerWishListProcessor.customerAddWishList(PropertyUtils.describe(baseForm));
			
			// A resultCode other than 0 means an error was detected by the processor.
			if ((result != null) && (result.get("resultCode") != null) && (!result.get("resultCode").equals("0"))) {
				// Any resultCode other than "0" is used directly as the message key. A null result
				// or a missing resultCode is treated as success.
				String resultCode = (String)result.get("resultCode");
				baseForm.getErrors().add(org.apache.struts.action.ActionErrors.GLOBAL_MESSAGE, new ActionMessage(resultCode));
				saveErrors(baseForm.getRequest(), baseForm.getErrors());
				if (log.isInfoEnabled() && (!baseForm.getErrors().isEmpty())) {
					log.info("Validation error(s): " + baseForm.getErrors().toString());
				}
				return (mapping.findForward("failure"));
			} else {
			
				baseForm.getMessages().add(org.apache.struts.action.ActionErrors.GLOBAL_MESSAGE, new ActionMessage("messages.wishListAdded"));
	
				// Save the messages we want to display.
				saveMessages(baseForm.getRequest(), baseForm.getMessages());
	
				return (mapping.findForward("success"));
			}
		}
	}
}
