/*
 * Carries the order ID, coupon code and chosen shipping option for a request that removes a coupon
 * from an order. Struts validation rejects the request when either the coupon code or the order ID
 * is missing.
 */
package com.dalsara.commerce.administrator.ordermanagement;

import com.dalsara.commerce.customer.core.BaseForm;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

public class RemoveCouponForm extends BaseForm {
	
	private static final long serialVersionUID = 0x0000000000000001L;
	static Log log = LogFactory.getLog(RemoveCouponForm.class);
	
	private String orderID = null;
	public String getOrderID() {
		return orderID;
	}
	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}
	
	private String couponCode = null;
	public String getCouponCode() {
		return couponCode;
	}
	public void setCouponCode(String couponCode) {
		this.couponCode = couponCode;
	}
	
	/**
	 * Not validated here, so it may be blank; wrapAction reads a bean property of this name when
	 * shipping is required, and fills a blank one with the previous option's processorClass and
	 * code joined by a pipe.
	 */
	private String shippingOption = null;
	public String getShippingOption() {
		return shippingOption;
	}
	public void setShippingOption(String shippingOption) {
		this.shippingOption = shippingOption;
	}
	
	/**
	 * Both checks always run, so a request missing both fields gets two errors, coupon code first,
	 * then order ID; empty strings count as missing.
	 */
	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
		if(log.isInfoEnabled())
			log.info("Starting validation.");
		
		initializeProperties(mapping, request); 
		
		// Coupon code
		if(this.getCouponCode() == null || this.getCouponCode().length() == 0) {
			this.getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE", new ActionMessage("errors.required", "Coupon code"));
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
