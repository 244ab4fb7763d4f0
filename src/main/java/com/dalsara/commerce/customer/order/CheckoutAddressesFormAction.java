package com.dalsara.commerce.customer.order;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Prepares the checkout addresses form for display.
 * 
 */
public class CheckoutAddressesFormAction extends CheckoutAction {

	static Log log = LogFactory.getLog(CheckoutAddressesFormAction.class);

	@Override
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {

		if (log.isInfoEnabled()) {
			log.info("Starting action.");
		}

		// The mapping must supply a CheckoutAddressesForm here, or this cast fails.
		CheckoutAddressesForm baseForm = (CheckoutAddressesForm) form;

		// Set this validate's servlet object.
		// It will be needed to do things like get the context
		// object for tag libraries and things like that.
		baseForm.setServlet(this.getServlet());

		// Initialized all standard objects
		baseForm.initializeProperties(mapping, request);

		// Picks address book or plain preparation from the allowAddressBook setting and the user's
		// customer record.
		prepareCheckoutAddressesForm(baseForm);

		// Just forward the requested page
		return baseForm.getMapping().findForward("success");
	}

}
