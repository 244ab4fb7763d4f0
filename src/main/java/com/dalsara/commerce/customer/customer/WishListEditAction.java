/*
 * Saves changes to a wish list submitted through the add/edit form by a signed-in customer. While
 * holding the HTTP session's lock, it checks for a customer and for the site setting that enables
 * wish lists. It then passes every readable form property to the processor's edit call. A null
 * result gives the failure forward with a not-found error, and any other result gives success with
 * an edited message.
 */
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
 * Edits a wish list.
 */
public class WishListEditAction extends BaseAction {
	
	static Log log = LogFactory.getLog(WishListEditAction.class);
	
	/**
	 * Edits a wish list.
	 */
	public ActionForward execute(ActionMapping mapping,
	                             ActionForm form,
	                             HttpServletRequest request,
	                             HttpServletResponse response) throws Exception {
		
		if (log.isInfoEnabled()) log.info("Starting action.");
		
		// Get base form
		WishListAddEditForm baseForm = (WishListAddEditForm) form;
		
		// Lock the session
		synchronized (request.getSession()) {
			
			// If user is not logged in, then return an error
			if (baseForm.getUser().getCustomer() == null) {
				// A missing customer queues an error and returns notLoggedIn before the settings
				// are consulted.
				baseForm.getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE", new ActionMessage("errors.userNotLoggedIn"));
				saveErrors(baseForm.getRequest(), baseForm.getErrors());
				if (log.isInfoEnabled() && !baseForm.getErrors().isEmpty()) log.info("Validation error(s): " + baseForm.getErrors().toString());
				return mapping.findForward("notLoggedIn");
			}
			
			// Get the settings
			Settings settings = (Settings) servlet.getServletContext().getAttribute("settings");
			
			// Stop if customer wish lists are disabled
			String allowCustomerWishLists = settings.getValue("allowCustomerWishLists");
			// Wish lists are enabled only when the setting is exactly 1; any other value or null
			// returns failure.
			if (allowCustomerWishLists == null || !allowCustomerWishLists.equals("1")) {
				baseForm.getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE", new ActionMessage("errors.wishListsNotAllowed"));
				saveErrors(baseForm.getRequest(), baseForm.getErrors());
				if (log.isInfoEnabled() && !baseForm.getErrors().isEmpty()) log.info("Validation error(s): " + baseForm.getErrors().toString());
				return mapping.findForward("failure");
			}
			
			// Update the wish list
			CustomerWishListProcessor customerWishListProcessor = (CustomerWishListProcessor) baseForm.getBusinessObjectFactory().createObject("customerWishListProcessorImplementer");
			// All readable properties of the add/edit form, including the edited values, reach the
			// processor as a map keyed by property name.
			Map properties = PropertyUtils.describe(baseForm);
			Map result = customerWishListProcessor.customerEditWishList(properties);
			
			// If any errors are returned, return an error
			if (result == null) {
				// Every null result is reported as a missing wish list, using the core bundle text
				// inside errors.detail; a non-null result is treated as success without looking
				// inside it.
				String message = baseForm.getMessage("core", "errors.wishListNotFound", null);
				baseForm.getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE", new ActionMessage("errors.detail", message));
				saveErrors(baseForm.getRequest(), baseForm.getErrors());
				if (log.isInfoEnabled() && !baseForm.getErrors().isEmpty()) log.info("Validation error(s): " + baseForm.getErrors().toString());
				return mapping.findForward("failure");
			}
			
			// Success
			baseForm.getMessages().add("org.apache.struts.action.GLOBAL_MESSAGE", new ActionMessage("messages.wishListEdited"));
			// The edited message is saved on the form's request and the success forward follows.
			saveMessages(baseForm.getRequest(), baseForm.getMessages());
			return mapping.findForward("success");
			
		}
		
	}
	
}
