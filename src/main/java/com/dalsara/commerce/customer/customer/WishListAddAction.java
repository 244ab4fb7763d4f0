/*
 * Creates a new wish list for the logged-in customer. Under the session lock it applies three
 * guards in order: login, the allowCustomerWishLists setting, and a cap from maxCustomerWishLists
 * compared with the customer's current list count. Each failed guard ends at notLoggedIn or
 * failure with a global error. When all three pass, the form's properties go as a map to the wish
 * list processor's customerAddWishList. Any returned resultCode other than null or "0" becomes the
 * error key and failure; otherwise the customer gets a confirmation and success.
 */
package com.dalsara.commerce.customer.customer;

import com.dalsara.commerce.businessobjects.core.Settings;
import com.dalsara.commerce.businessobjects.customer.CustomerWishListProcessor;
import com.dalsara.commerce.customer.core.AppUtils;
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
import org.apache.struts.action.ActionMessages;

public class WishListAddAction extends BaseAction {
	static Log log = LogFactory.getLog(WishListAddAction.class);

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		if (log.isInfoEnabled())
			log.info("Starting action.");

		WishListAddEditForm wishListAddEditForm = (WishListAddEditForm) form;

		synchronized(AppUtils.getSessionLock(request.getSession())) {
			// check if the user is logged in
			if (wishListAddEditForm.getUser().getCustomer() == null) {
				wishListAddEditForm.getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.userNotLoggedIn"));
				saveErrors(wishListAddEditForm.getRequest(), wishListAddEditForm.getErrors());
				if (log.isInfoEnabled() && !wishListAddEditForm.getErrors().isEmpty())
					log.info("Validation error(s): " + wishListAddEditForm.getErrors().toString());
				return (mapping.findForward("notLoggedIn"));
			}
	
			// if customer wish lists are allowed in Settings
			Settings settings = (Settings) servlet.getServletContext().getAttribute("settings");
			String allowCustomerWishLists = settings.getValue("allowCustomerWishLists");
			// The feature is on only when the setting is exactly "1", so null, "0", "true" or " 1"
			// all refuse the request.
			if (allowCustomerWishLists == null || !allowCustomerWishLists.equals("1")) {
				wishListAddEditForm.getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.wishListsNotAllowed"));
				saveErrors(wishListAddEditForm.getRequest(), wishListAddEditForm.getErrors());
				if (log.isInfoEnabled() && !wishListAddEditForm.getErrors().isEmpty())
					log.info("Validation error(s): " + wishListAddEditForm.getErrors().toString());
				return (mapping.findForward("failure"));
			}
	
			int currentNumberOfLists = 0;
			// The login check above has already ruled out a null user or customer, so the only
			// case this adds in practice is a null wish list collection, which counts as zero
			// lists.
			if (wishListAddEditForm.getUser() == null || wishListAddEditForm.getUser().getCustomer() == null || wishListAddEditForm.getUser().getCustomer().getCustomerWishLists() == null) {
				currentNumberOfLists = 0;
			} else {
				currentNumberOfLists = wishListAddEditForm.getUser().getCustomer().getCustomerWishLists().size();
			}
	
			// check if there are enough wish lists left
			int maxCustomerWishLists = 0;
			// If the setting is missing or not an integer, parseInt throws, the error is logged
			// and the maximum stays 0; since the count is never negative, the check below then
			// refuses every new list.
			try {
				String maxCustomerWishListsString = settings.getValue("maxCustomerWishLists");
				maxCustomerWishLists = Integer.parseInt(maxCustomerWishListsString);
			} catch (Exception e) {
				log.error(e.toString(), e);
			}
	
			// A list can be added only while the count is strictly below the maximum: with a
			// maximum of 3, a customer holding 2 lists may add one, but one holding 3 is refused.
			if (maxCustomerWishLists <= currentNumberOfLists) {
				wishListAddEditForm.getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.wishListsMax"));
				saveErrors(wishListAddEditForm.getRequest(), wishListAddEditForm.getErrors());
				if (log.isInfoEnabled() && !wishListAddEditForm.getErrors().isEmpty())
					log.info("Validation error(s): " + wishListAddEditForm.getErrors().toString());
				return (mapping.findForward("failure"));
			}
	
			CustomerWishListProcessor customerWishListProcessor = (CustomerWishListProcessor) wishListAddEditForm.getBusinessObjectFactory().createObject("customerWishListProcessorImplementer");
	
			// add new wish list from the form field data
			Map customerWishListFormMap = PropertyUtils.describe(wishListAddEditForm);
			// Unlike the address update, this map keeps null-valued properties, because
			// PropertyUtils.describe includes every readable bean property and nothing is stripped
			// before the call.
			Map returnedFormMap = customerWishListProcessor.customerAddWishList(customerWishListFormMap);
	
			// check that we got a successful result code
			// if not, report the result code as an error
			if (returnedFormMap != null && returnedFormMap.get("resultCode") != null && !returnedFormMap.get("resultCode").equals("0")) {
				// The condition guarantees a non-null code other than "0", and that code serves
				// directly as the message resource key.
				String resultCode = (String) returnedFormMap.get("resultCode");
				wishListAddEditForm.getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(resultCode));
				saveErrors(wishListAddEditForm.getRequest(), wishListAddEditForm.getErrors());
				if (log.isInfoEnabled() && !wishListAddEditForm.getErrors().isEmpty())
					log.info("Validation error(s): " + wishListAddEditForm.getErrors().toString());
				return (mapping.findForward("failure"));
			} else {
				wishListAddEditForm.getMessages().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("messages.wishListAdded"));
				saveMessages(wishListAddEditForm.getRequest(), wishListAddEditForm.getMessages());
				return (mapping.findForward("success"));
			}
		}
	}
}
