/*
 * Carries the order, the item to remove and the shipping option for a remove-item request;
 * validation requires an item ID that passes the integer check and a non-empty order ID.
 */
package com.dalsara.commerce.administrator.ordermanagement;

import com.dalsara.commerce.businessobjects.order.OrderItem;
import com.dalsara.commerce.customer.core.BaseForm;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

public class RemoveItemForm extends BaseForm {
	
	private static final long serialVersionUID = 0x0000000000000001L;
	static Log log = LogFactory.getLog(RemoveItemForm.class);
	
	private String orderID = null;
	public String getOrderID() {
		return orderID;
	}
	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}
	
	/**
	 * Not read by validate; the check below is on orderItemID alone.
	 */
	private OrderItem orderItem = null;
	public OrderItem getOrderItem() {
		return orderItem;
	}
	public void setOrderItem(OrderItem orderItem) {
		this.orderItem = orderItem;
	}
	
	private String orderItemID = null;
	public String getOrderItemID() {
		return orderItemID;
	}
	public void setOrderItemID(String orderItemID) {
		this.orderItemID = orderItemID;
	}
	
	/**
	 * Not validated, so it may be blank; wrapAction reads a bean property of this name and fills a
	 * blank one from the order's previous shipping option.
	 */
	private String shippingOption = null;
	public String getShippingOption() {
		return shippingOption;
	}
	public void setShippingOption(String shippingOption) {
		this.shippingOption = shippingOption;
	}
	
	/**
	 * Unlike orderID, which only has to be non-empty, orderItemID must pass formUtils().isInteger;
	 * both checks run, so two errors can be returned together.
	 */
	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
		if(log.isInfoEnabled())
			log.info("Starting validation.");
		
		initializeProperties(mapping, request); 
		
		// Order item ID
		if(!formUtils().isInteger(this.getOrderItemID())) {
			// The label for this error is looked up under cartItemEdit.item in the order messages
			// rather than written inline.
			String message = getMessage("order", "cartItemEdit.item", null);
			this.getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE", new ActionMessage("errors.required", message));
		}
		
		// Order ID
		if(this.getOrderID() == null || this.getOrderID().length() == 0) {
			this.getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE", new ActionMessage("errors.required", "Order ID"));
		}

		if(log.isDebugEnabled())
			log.debug("Finished validation.");
			
		// Finished validation
		if(log.isInfoEnabled() && !this.getErrors().isEmpty())
			log.info("Validation error(s): " + this.getErrors().toString());
		return this.getErrors();
	}
}
