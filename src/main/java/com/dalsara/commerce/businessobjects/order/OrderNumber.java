/*
 * Exposes a single integer order number as a business object with a getter and setter.
 */
package com.dalsara.commerce.businessobjects.order;

import com.dalsara.commerce.businessobjects.core.BusinessObject;

public interface OrderNumber extends BusinessObject {
    public int getOrderNumber();
    public void setOrderNumber(int orderNumber);
}
