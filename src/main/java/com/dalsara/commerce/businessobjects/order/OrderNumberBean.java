/*
 * Serializable bean carrying one int order number, 0 until set; unlike the neighbouring order
 * beans it has no Envers audit annotation.
 */
package com.dalsara.commerce.businessobjects.order;

import com.dalsara.commerce.businessobjects.core.BaseBusinessObject;

import java.io.Serializable;

/**
 * <p>OrderNumberBean</p>
 */
public class OrderNumberBean extends BaseBusinessObject implements OrderNumber, Serializable {
	private static final long serialVersionUID = -1840316937727365418L;

	private int orderNumber = 0;

	public int getOrderNumber() { return orderNumber; }
	public void setOrderNumber(int orderNumber) { this.orderNumber = orderNumber; }
}
