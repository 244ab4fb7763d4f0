package com.dalsara.commerce.administrator.order;

import com.dalsara.commerce.businessobjects.core.Settings;
import com.dalsara.commerce.businessobjects.order.Order;
import com.dalsara.commerce.businessobjects.order.OrderProcessor;
import com.dalsara.commerce.customer.core.BaseAction;
import com.dalsara.commerce.customer.order.CheckoutUtils;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Struts action that loads an order for the admin detail page, prepares payment forms for
 * unfinished orders, and sets the edit-permission flag for the view.
 */
public class OrderEditFormAction extends BaseAction {

	static Log log = LogFactory.getLog(OrderEditFormAction.class);

	/**
	 * Handles the form. If an orderID parameter was sent, get the record from
	 * the database and set it in the form for editing.
	 * 
	 * @param mapping The ActionMapping used to select this instance.
	 * @param form The ActionForm for this action.
	 * @param request The HTTP request that we are processing.
	 * @param response The HTTP response that we are creating.
	 * 
	 * @return An ActionForward instance describing where and how control should
	 *         be forwarded, or null if the response has already been completed.
	 * 
	 * @exception Exception if the application business logic throws an
	 *            exception.
	 */
	@SuppressWarnings("unchecked")
	public ActionForward execute(
			ActionMapping mapping,
			ActionForm form,
			HttpServletRequest request,
			HttpServletResponse response)
	throws Exception {

		if (log.isDebugEnabled()) {
			log.debug("Starting action.");
		}

		// get the form
		OrderAddEditForm baseForm = (OrderAddEditForm) form;

		// initialize the form
		baseForm.initializeProperties(mapping, request);

		// The form has to be initialized before this call because the factory comes from the form.
		OrderProcessor processor = (OrderProcessor) baseForm.getBusinessObjectFactory().createObject("orderProcessorImplementer");

		// set the form to the record from the database
		Map parameters = PropertyUtils.describe(form);
		// The lookups run in order: the orderID form parameter, then an orderID request attribute
		// set by an earlier action, then orderNumber. Each later lookup runs only if the earlier
		// ones found nothing.
		Order order = null;
		if (parameters.get("orderID") != null) {
			order = processor.loadOrderFromID(parameters);
		}
		if (order == null && request.getAttribute("orderID") != null) {
			// The request attribute is wrapped in a one-entry map because loadOrderFromID expects
			// a parameter map.
			order = processor.loadOrderFromID(Collections.singletonMap("orderID", request.getAttribute("orderID").toString()));
		}
		if (order == null && parameters.get("orderNumber") != null) {
			order = processor.loadOrderFromNumber(parameters);
		}
		// The form's properties are filled from the loaded order. If no lookup found an order,
		// order is still null at this point.
		if (order == null) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			return null;
		}
		BeanUtils.copyProperties(baseForm, order);

		// Payment forms are only prepared for orders with no completion value, and only when the
		// "paymentRequired" setting is "1".
		if (order.getCompleted() == null && (baseForm.getSettings().getValue("paymentRequired").equals("1"))) {
			// An altered copy of the settings, with "displayCheckoutConfirm" set to "0", is put
			// into the request for this page only.
			Settings alteredSettings = baseForm.getBusinessObjectFactory().getSettings().copyAndAlter("displayCheckoutConfirm", "0");
			baseForm.getRequest().setAttribute("settings", alteredSettings);

			// prepare the payment method form
			CheckoutUtils checkoutUtils = (CheckoutUtils) baseForm.getBusinessObjectFactory().createUtilsObject("checkoutUtilsImplementer");
			checkoutUtils.preparePaymentForms(baseForm, getServlet());
		}

		// figure out the request has edit permissions
		if (request.isUserInRole("superuser") ||
			request.isUserInRole("administrator") ||
			request.isUserInRole("orderEdit")) {
			// Edit permission goes to superuser, administrator or orderEdit roles. It is stored as
			// the string "true" or "false" rather than a Boolean, so the view must compare
			// strings.
			request.setAttribute("editPermission", "true");
		}
		else {
			request.setAttribute("editPermission", "false");
		}

		// Build a list'o breadcrumbs.
		Collection<String> bcs = Arrays.asList(new String[]{"Home", "Orders","Order Details"});
		// Breadcrumb labels appear in display order, from the root down to this page.
		request.setAttribute("breadcrumbs", bcs);

		// save the form items to the request
		request.setAttribute("order", order);
		// The form is stored under its bean name so the view can read it even when the mapping
		// uses a different form name.
		request.setAttribute("orderAddEditForm", baseForm);

		// show its submission
		return mapping.findForward("success");

	}

}
