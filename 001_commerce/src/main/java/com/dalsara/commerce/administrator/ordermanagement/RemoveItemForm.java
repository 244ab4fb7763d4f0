package com.dalsara.commerce.administrator.ordermanagement;

import com.dalsara.commerce.businessobjects.order.OrderItem;
import com.dalsara.commerce.customer.core.BaseForm;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * Form for removing an item; orderItemID arrives as a string and orderItem is not validated here.
 */
public class RemoveItemForm extends BaseForm {

	static Log log = LogFactory.getLog(RemoveItemForm.class);
	private static final long serialVersionUID = 1L;

	private String orderID = null;

	/**
	 * @return Returns the orderID.
	 */
	public String getOrderID() {
		return orderID;
	}
	/**
	 * @param orderID The orderID to set.
	 */
	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}

	private OrderItem orderItem = null;

	/**
	 * @return Returns the orderItem.
	 */
	public OrderItem getOrderItem() {
		return orderItem;
	}
	/**
	 * @param orderItem The orderItem to set.
	 */
	public void setOrderItem(OrderItem orderItem) {
		this.orderItem = orderItem;
	}

	private String orderItemID = null;

	/**
	 * @return Returns the orderItemID.
	 */
	public String getOrderItemID() {
		return orderItemID;
	}
	/**
	 * @param orderItemID The orderItemID to set.
	 */
	public void setOrderItemID(String orderItemID) {
		this.orderItemID = orderItemID;
	}

	private String shippingOption = null;

	/**
	 * @return Returns the shippingOption.
	 */
	public String getShippingOption() {
		return shippingOption;
	}
	/**
	 * @param shippingOption The shippingOption to set.
	 */
	public void setShippingOption(String shippingOption) {
		this.shippingOption = shippingOption;
	}
	
	@Override
	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
		
		if (log.isInfoEnabled()) { log.info("Starting validation."); }
		
		// Set object properties from form
		this.initializeProperties(mapping, request);
		
		// Validate the Order Item ID is an integer
		if (! this.formUtils().isInteger(this.getOrderItemID())) {
			String message = this.getMessage("order", "cartItemEdit.item", null);
			this.getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.required", message));
		}

		// Validate Order ID presence
		if (this.getOrderID() == null || this.getOrderID().length() == 0) {
			this.getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.required", "Order ID"));
		}

		if (log.isDebugEnabled()) { log.debug("Finished validation."); }
		if (log.isInfoEnabled() && ! this.getErrors().isEmpty()) {
			log.info("Validation error(s): " + this.getErrors().toString());
		}

		return getErrors();
	}
}
