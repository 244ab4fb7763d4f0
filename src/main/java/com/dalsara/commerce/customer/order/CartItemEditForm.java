/*
 * Validates a single-item cart edit request using CartAddForm's flow: set up the form, stop on
 * catalog mode, then run the product code and required attribute checks, which also fill
 * orderAttributes. The quantity and max-items checks are left out. It also requires orderItemID to
 * be an integer. orderItem holds the matched cart item, which CartItemEditAction sets.
 */
package com.dalsara.commerce.customer.order;

import com.dalsara.commerce.businessobjects.order.OrderItem;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

public class CartItemEditForm extends CartAddForm {

	private static final long serialVersionUID = 3258133552762925108L;
	static Log log = LogFactory.getLog(CartItemEditForm.class);

	/**
	 * The ID is kept as a String because it arrives from the request; CartItemEditAction parses it
	 * once isInteger accepts it.
	 */
	private String orderItemID = null;
	public String getOrderItemID() {
		return orderItemID;
	}
	public void setOrderItemID (String orderItemID) {
		this.orderItemID = orderItemID;
	}
	private OrderItem orderItem;
	public OrderItem getOrderItem() {
		return orderItem;
	}
	public void setOrderItem(OrderItem orderItem) {
		this.orderItem = orderItem;
	}

	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
		if (log.isInfoEnabled()) {
			log.info("Starting validation.");
		}
		initializeProperties(mapping, request);
		try {
			String catalogMode = getSettings().getValue("catalogMode");
			// As in CartAddForm, any exception here is ignored and validation continues.
			if (catalogMode.equals("1")) {
				this.getErrors().add(ActionErrors.GLOBAL_MESSAGE,
					new ActionMessage("errors.catalogMode"));
				return getErrors();
			}
		}
		catch (Exception e) {
		}
		validateProductCode();
		validateAttributes();
		//we don't need to validate qty
		if (!formUtils().isInteger(getOrderItemID())) {
			String message = getMessage("order", "cartItemEdit.item", null);
			getErrors().add(ActionErrors.GLOBAL_MESSAGE,
				new ActionMessage("errors.required", message));
		}
		if (log.isDebugEnabled()) {
			log.debug("Finished validation.");
		}
		if (log.isInfoEnabled() && !this.getErrors().isEmpty()) {
			log.info("Validation error(s): " + this.getErrors().toString());
		}
		return this.getErrors();
	}
}
