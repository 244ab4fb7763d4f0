/*
 * Validates a multi-item cart edit request. It follows CartAddForm's flow: set up the form, stop
 * on catalog mode, then check product codes and required attributes, which also fills
 * orderAttributes. It leaves out the quantity and max-items checks and instead requires at least
 * one order item ID. orderItems starts empty and is filled later by CartEditAction with the
 * matching cart items.
 */
package com.dalsara.commerce.customer.order;

import com.dalsara.commerce.businessobjects.order.OrderItem;

import java.util.ArrayList;
import java.util.Collection;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

public class CartEditForm extends CartAddForm {

	private static final long serialVersionUID = -3813326718845802669L;
	static Log log = LogFactory.getLog(CartEditForm.class);

	private String[] orderItemIDs = null;
	/**
	 * The list starts as an empty, non-null list so that CartEditAction can add items to it
	 * directly.
	 */
	private Collection<OrderItem> orderItems = new ArrayList<OrderItem>();
	public Collection<OrderItem> getOrderItems() {
		return orderItems;
	}
	public void setOrderItems(Collection<OrderItem> orderItems) {
		this.orderItems = orderItems;
	}
	public String[] getOrderItemIDs() {
		return orderItemIDs;
	}
	public void setOrderItemIDs(String[] orderItemIDs) {
		this.orderItemIDs = orderItemIDs;
	}

	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
		if (log.isInfoEnabled()) {
			log.info("Starting validation.");
		}
		initializeProperties(mapping, request);
		try {
			String catalogMode = getSettings().getValue("catalogMode");
			// As in CartAddForm, a missing setting throws inside the try block and is ignored.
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
		if (getOrderItemIDs()==null || getOrderItemIDs().length==0) {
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
