/*
 * Validates a cart item edit request by checking that the submitted order item ID is an integer
 * and, when the session holds a user with an order, resolving that ID to an item in the order's
 * first delivery. The matched item is stored on the form for later use. Each failure is recorded
 * as a global message in the inherited errors collection, which validate returns.
 */
package com.dalsara.commerce.customer.order;

import com.dalsara.commerce.businessobjects.order.OrderItem;
import com.dalsara.commerce.customer.core.BaseForm;

import java.util.Collection;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * Validates the cart item edit request.
 * 
 */
public class CartItemEditFormForm extends BaseForm {

	private static final long serialVersionUID = 3258135760342496056L;
	
	static Log log = LogFactory.getLog(CartItemEditFormForm.class);
	
	private String orderItemID;

	/**
	 * Filled in by validate with the first matching item from the order's first delivery; it stays
	 * unset when no item matches.
	 */
	private OrderItem orderItem;
	
	public OrderItem getOrderItem() {
		return orderItem;
	}
	
	public void setOrderItem(OrderItem orderItem) {
		this.orderItem = orderItem;
	}
	
	public String getOrderItemID() {
		return orderItemID;
	}

	public void setOrderItemID(String orderItemID) {
		this.orderItemID = orderItemID;
	}

	/**
	 * The Struts validate method
	 * 
	 * @param mapping
	 *          the ActionMapping
	 * @param request
	 *          the HttpServletRequest
	 * @return An ActionErrors object
	 */
	@Override
	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {

		if (log.isInfoEnabled()) {
			log.info("Starting validation.");
		}

		// initialize all properties
		initializeProperties(mapping, request);
		
		// BEGIN VALIDATION
		
		if (!formUtils().isInteger(getOrderItemID())) {
	  	// The field label comes from the order message bundle and is passed as the argument of the
	  	// required-field message.
	  	String propName = getMessage("order", "cartItemEdit.item", null);
	  	getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE", new ActionMessage("errors.required", propName));
		}
		
		// A missing user or order is reported as an expired session. With an active session, a
		// non-integer ID produces only the required error, because the lookup below is skipped.
		if ((getUser() != null) && (getUser().getOrder() != null)) {

			if (formUtils().isInteger(getOrderItemID())) {
				
				// Loop through the order's order items to see if there is one that matches
				// the orderItemID passed in. If so, then set the orderItem object to that one.
				
				int orderItemID = Integer.parseInt(getOrderItemID());
				
				if (getUser().getOrder().firstDelivery() != null && getUser().getOrder().firstDelivery().getOrderItemCollection() != null) {
					Collection<?> orderItems = getUser().getOrder().firstDelivery().getOrderItemCollection();
					Iterator<?> iterator = orderItems.iterator();
					boolean orderItemFound = false;
					// The flag ends the scan at the first match, so if two items share an ID the
					// earlier one wins. For ID "12" the loop stops at the first item whose ID
					// equals 12.
					while (iterator.hasNext() && !orderItemFound) {
						OrderItem orderItem = (OrderItem) iterator.next();
						if (orderItem.getOrderItemID() == orderItemID) {
							setOrderItem(orderItem);
							orderItemFound = true;
						}
					}
				}
				
				// Reached only for an integer ID with an active session, so this error means the
				// ID is well formed but matches no item in the first delivery.
				if (getOrderItem() == null) {
					getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE", new ActionMessage("errors.orderItemNotFound"));
				}
			}
		}
		else {
			getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE", new ActionMessage("errors.sessionExpired"));
		}

		if (log.isDebugEnabled()) {
			log.debug("Finished validation.");
		}

		if (log.isInfoEnabled() && (!getErrors().isEmpty())) {
			log.info("Validation error(s): " + getErrors().toString());
		}

		return getErrors();
	}
}
