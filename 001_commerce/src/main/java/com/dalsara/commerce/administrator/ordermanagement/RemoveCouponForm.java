package com.dalsara.commerce.administrator.ordermanagement;

import com.dalsara.commerce.customer.core.BaseForm;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * Form for removing a coupon from an order; shippingOption is optional and lets wrapAction
 * re-apply a chosen shipping method.
 */
public class RemoveCouponForm extends BaseForm {

	static Log log = LogFactory.getLog(RemoveCouponForm.class);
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

	private String couponCode = null;

	/**
	 * @return Returns the couponCode.
	 */
	public String getCouponCode() {
		return couponCode;
	}
	/**
	 * @param couponCode The couponCode to set.
	 */
	public void setCouponCode(String couponCode) {
		this.couponCode = couponCode;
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
		
		// Validate coupon code presence
		if (this.getCouponCode() == null || this.getCouponCode().length() == 0) {
			this.getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.required", "Coupon code"));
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
