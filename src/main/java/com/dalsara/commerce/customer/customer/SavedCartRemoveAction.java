/*
 * Deletes one of the logged-in customer's saved carts. Under the session lock it records the
 * saved-carts page as the original request and sends anonymous users to the notLoggedIn forward
 * with a global error. Otherwise it passes every readable property of the form, as a map, to the
 * customer processor's removeSavedCart and forwards to success.
 */
package com.dalsara.commerce.customer.customer;

import com.dalsara.commerce.businessobjects.customer.CustomerProcessor;
import com.dalsara.commerce.customer.core.AppUtils;
import com.dalsara.commerce.customer.core.BaseForm;
import com.dalsara.commerce.customer.order.CartAddAction;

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

public class SavedCartRemoveAction extends CartAddAction {
	static Log log = LogFactory.getLog(SavedCartRemoveAction.class);

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		if (log.isInfoEnabled())
			log.info("Starting action.");

		BaseForm baseForm = (BaseForm) form;

		// Synchronizing on the lock returned for this session keeps this request from running at
		// the same time as any other code that locks the same object, so the customer's cart state
		// cannot change partway through.
		synchronized (AppUtils.getSessionLock(baseForm.getRequest().getSession())) { 
			// This is set before the login check, so the attribute is present on both the
			// notLoggedIn and the success path.
			request.setAttribute("originalRequest", "/AccountSavedCarts.do");
	
			// check to make sure the user is logged in
			if (baseForm.getUser().getCustomer() == null) {
				baseForm.getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.userNotLoggedIn"));
				saveErrors(baseForm.getRequest(), baseForm.getErrors());
				if (log.isInfoEnabled() && !baseForm.getErrors().isEmpty())
					log.info("Validation error(s): " + baseForm.getErrors().toString());
				return (mapping.findForward("notLoggedIn"));
			}
	
			// get a customer processor object
			CustomerProcessor customerProcessor = (CustomerProcessor) baseForm.getBusinessObjectFactory().createObject("customerProcessorImplementer");
	
			// remove the saved cart identified by the form's properties
			customerProcessor.removeSavedCart(PropertyUtils.describe(baseForm));
	
			// This action reads no result from removeSavedCart, so any normal return leads to
			// success, and an exception propagates out of execute.
			return (mapping.findForward("success"));
		}
	}
}
