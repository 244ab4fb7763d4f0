/*
 * Adds order ID, order number and shipping option strings to the checkout address form so it can
 * be tied to an existing order; it adds no validation of its own.
 */
package com.dalsara.commerce.administrator.ordermanagement;

import com.dalsara.commerce.customer.order.CheckoutAddressesForm;

public class EditOrderAddressesForm extends CheckoutAddressesForm {
  private static final long serialVersionUID = 1;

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
  public String getShippingOption() { return this.shippingOption; }
  public void setShippingOption(String shippingOption) { this.shippingOption = shippingOption; }
}
