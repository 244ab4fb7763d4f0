/*
 * Checks under the session lock that a customer and an order are present, then hands every
 * readable property of a freshly set-up form to the customer processor's saveCart and forwards to
 * success with a cart-saved message, or to failure with a not-logged-in error.
 */
package com.dalsara.commerce.customer.order;

import com.dalsara.commerce.businessobjects.customer.CustomerProcessor;
import com.dalsara.commerce.customer.core.BaseAction;
import com.dalsara.commerce.customer.core.BaseForm;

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

/**
 * Saves the logged-in customer's cart among the saved carts of the account.
 */
public class SaveCartAction extends BaseAction {
	static Log log = LogFactory.getLog(SaveCartAction.class);

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		// The passed form is ignored; a fresh BaseForm is set up from the mapping and request to
		// reach the user, errors, messages and factory.
		BaseForm baseForm = new BaseForm();
		baseForm.setServlet(this.getServlet());
		baseForm.initializeProperties(mapping, request);
		// Requests holding the same session object run this block one at a time, so the check and
		// the save are not interleaved.
		synchronized (request.getSession()) {
			if (baseForm.getUser().getCustomer() == null || baseForm.getUser().getOrder() == null) {
				baseForm.getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.userNotLoggedIn"));
				saveErrors(request, baseForm.getErrors());
				return mapping.findForward("failure");
			}
			CustomerProcessor customerProcessor = baseForm.getBusinessObjectFactory().createObject(CustomerProcessor.class);
			customerProcessor.saveCart(PropertyUtils.describe(baseForm));
			baseForm.getMessages().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("messages.cartSaved"));
			saveMessages(request, baseForm.getMessages());
			return mapping.findForward("success");
		}
	}
}
