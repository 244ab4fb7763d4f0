/*
 * Collects the posted values for a new order discount as strings. Validate sets up the inherited
 * form state, requires a non-blank code, and returns the inherited error collection.
 */
package com.dalsara.commerce.administrator.order;

import com.dalsara.commerce.administrator.core.BaseAdministratorForm;
import javax.servlet.http.HttpServletRequest;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * The discount an administrator adds to an order: its code, name, coupon code and amount.
 */
public class OrderDiscountAddForm extends BaseAdministratorForm {
  private static final long serialVersionUID = 1L;
  static Log log = LogFactory.getLog(OrderDiscountAddForm.class);
  private String orderID = null;
  private String code = null;
  private String name = null;
  private String couponCode = null;
  private String total = null;

  public String getOrderID() { return orderID; }
  public void setOrderID(String orderID) { this.orderID = orderID; }
  public String getCode() { return code; }
  public void setCode(String code) { this.code = code; }
  public String getName() { return name; }
  public void setName(String name) { this.name = name; }
  public String getCouponCode() { return couponCode; }
  public void setCouponCode(String couponCode) { this.couponCode = couponCode; }
  public String getTotal() { return total; }
  public void setTotal(String total) { this.total = total; }

  public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
    initializeProperties(mapping, request);
    // Trimming makes a code of only spaces count as missing, so "   " fails; name, coupon code,
    // total and order ID are not checked here.
    if (code == null || code.trim().length() == 0) {
      // Adds to whatever errors the base form already holds, under the global key, with "Code" as
      // the message argument.
      getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.required", "Code"));
    }
    return getErrors();
  }
}
