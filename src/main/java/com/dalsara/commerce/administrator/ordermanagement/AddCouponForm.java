/*
 * Struts form for applying a coupon to an existing order, carrying the order ID, order number,
 * coupon code and shipping option as strings. validate runs initializeProperties before it reads
 * settings or the error collection from the base form. It then makes three independent checks,
 * each adding its own message, and returns that same collection.
 */
package com.dalsara.commerce.administrator.ordermanagement;

import com.dalsara.commerce.administrator.core.BaseAdministratorForm;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

public class AddCouponForm extends BaseAdministratorForm {
  private static final long serialVersionUID = 1;
  static Log log = LogFactory.getLog(AddCouponForm.class);
  
  private String orderID = null;
  public String getOrderID() {
    return this.orderID;
  }
  public void setOrderID(String orderID) {
    this.orderID = orderID;
  }

  private String orderNumber = null;
  public String getOrderNumber() {
    return this.orderNumber;
  }
  public void setOrderNumber(String orderNumber) {
    this.orderNumber = orderNumber;
  }
  
  private String couponCode = null;
  public String getCouponCode() {
    return this.couponCode;
  }
  public void setCouponCode(String couponCode) {
    this.couponCode = couponCode;
  }
  
  private String shippingOption = null;
  public String getShippingOption() {
    return this.shippingOption;
  }
  public void setShippingOption(String shippingOption) {
    this.shippingOption = shippingOption;
  }

  
  public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
    if (log.isInfoEnabled()) {
      log.info("Starting validation.");
    }

    initializeProperties(mapping, request);

    // A missing setting or "0" counts as disabled; any other value, such as "1", passes.
    String applyDiscounts = getSettings().getValue("applyDiscounts");
    if (applyDiscounts == null || applyDiscounts.equals("0")) {
      getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.detail", "Discounts are not set to be applied. (Disounts -> Discounts Settings screen."));
    }
    
    // The coupon code is trimmed, so "   " is rejected, while orderID below is not trimmed, so " "
    // passes.
    if (couponCode == null || couponCode.trim().length() == 0) {
      getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.required", "Coupon code"));
    }

    if (getOrderID() == null || getOrderID().length() == 0) {
      getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.required", "Order ID"));
    }

    if (log.isDebugEnabled()) {
      log.debug("Finished validation.");
    }

    // The errors are logged only at info level and only when at least one was added.
    if (log.isInfoEnabled() && ! getErrors().isEmpty()) {
      log.info("Validation error(s): " + getErrors().toString());
    }

    return getErrors();
  }
}
