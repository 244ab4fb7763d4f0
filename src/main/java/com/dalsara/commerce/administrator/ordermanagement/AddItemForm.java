/*
 * Adds order ID, order number, shipping option, customer ID and user name strings to the customer
 * cart-add form, for adding an item to an existing order. validate initializes the base
 * properties, runs the parent cart validation and then returns getErrors().
 */
package com.dalsara.commerce.administrator.ordermanagement;

import com.dalsara.commerce.customer.order.CartAddForm;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

public class AddItemForm extends CartAddForm {
  private static final long serialVersionUID = 1;
  static Log log = LogFactory.getLog(AddItemForm.class);
  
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

  private String shippingOption = null;
  public String getShippingOption() {
    return this.shippingOption;
  }
  public void setShippingOption(String shippingOption) {
    this.shippingOption = shippingOption;
  }

  private String customerID = null;
  public String getCustomerID() {
    return this.customerID;
  }
  public void setCustomerID(String customerID) {
    this.customerID = customerID;
  }

  private String userName = null;
  public String getUserName() {
    return this.userName;
  }
  public void setUserName(String userName) {
    this.userName = userName;
  }

  public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
    if (log.isInfoEnabled()) {
      log.info("Starting validation.");
    }

    initializeProperties(mapping, request);

    // The value super.validate returns is not used; the result is whatever getErrors() holds
    // afterwards.
    super.validate(mapping, request);

    return getErrors();
  }
}
