package com.dalsara.commerce.administrator.order;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.order.Order;
import com.dalsara.commerce.businessobjects.order.OrderItem;
import com.dalsara.commerce.businessobjects.order.OrderItemProcessor;
import com.dalsara.commerce.businessobjects.order.OrderProcessor;
import com.dalsara.commerce.customer.core.BaseAction;

import java.util.Arrays;
import java.util.Collection;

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
 * Implementation of <strong>Action</strong> that processes orderItem form.
 */

public class OrderItemEditFormAction extends BaseAction {
	/**
	 * Logging is keyed to OrderItemAddFormAction, so output from this action appears under that
	 * logger's name and level.
	 */
	static Log log = LogFactory.getLog(OrderItemAddFormAction.class);

	/**
	 * Process the specified HTTP request, and create the corresponding HTTP
	 * response (or forward to another web component that will create it).
	 * Return an <code>ActionForward</code> instance describing where and how
	 * control should be forwarded, or <code>null</code> if the response has
	 * already been completed.
	 * 
	 * @param mapping
	 *            The ActionMapping used to select this instance
	 * @param form
	 *            The ActionForm bean for this request (if any)
	 * @param request
	 *            The HTTP request we are processing
	 * @param response
	 *            The HTTP response we are creating
	 * 
	 * @exception Exception
	 *                if business logic throws an exception
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		if (log.isDebugEnabled()) {
			log.debug("Starting action.");
		}

		/* Extract attributes required for handling this request */
		// Get the ActionForm bean, initialize its properties and create an
		// implementer for this entity from the factory
		OrderItemAddEditForm baseForm = (OrderItemAddEditForm) form;
		// Must run before getBusinessObjectFactory(), which reads the factory from this form.
		baseForm.initializeProperties(mapping, request);
		OrderItemProcessor processor = (OrderItemProcessor) baseForm
				.getBusinessObjectFactory().createObject(
						"orderItemProcessorImplementer");
		// The item is looked up from a map of every form property, so the request must carry the
		// item's ID.
		OrderItem orderItem = processor.loadOrderItemFromID(PropertyUtils
				.describe(form));
		// Copies the stored item onto the form and overwrites any values from the request, so the
		// page shows what is saved.
		if (orderItem != null) {
			BeanUtils.copyProperties(baseForm, orderItem);
		}
		// Gets the implementer business object factory of the specific
		// implementation
		BusinessObjectFactory bof = (BusinessObjectFactory) request
				.getAttribute("businessObjectFactory");
		// "order" is set on the request only when orderID is non-empty; the page must cope with it
		// being absent.
		Order order = null;
		if (baseForm.getOrderID() != null && baseForm.getOrderID().length() > 0) {
			OrderProcessor parentProcessor = bof
					.createObject(OrderProcessor.class);
			// describe runs after the copy, so this map holds the values copied from the item.
			order = parentProcessor.loadOrderFromID(PropertyUtils
					.describe(baseForm));
			request.setAttribute("order", order);
		}
		if (request.isUserInRole("superuser")
				|| request.isUserInRole("administrator")
				|| request.isUserInRole("orderItemEdit")) {
			// Passed as the strings "true" or "false", not as a Boolean.
			request.setAttribute("editPermission", "true");
		} else {
			request.setAttribute("editPermission", "false");
		}
		Collection bcs = Arrays.asList(new String[] { "Home", "Orders",
				"Order Details", "Order Items", "Order Item Details" });
		request.setAttribute("breadcrumbs", bcs);
		Collection childsn = Arrays.asList(new String[] { "Order Item Details",
				"Order Item Attributes", "Add Order Item Attribute" });
		request.setAttribute("childSubNavigation", childsn);
		request.setAttribute("orderItem", orderItem);
		request.setAttribute("orderItemAddEditForm", baseForm);

		// Forward control to the success URI
		return (mapping.findForward("success"));
	}
}
