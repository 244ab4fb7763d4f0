/*
 * Declares the operations for listing, adding, loading, editing and deleting order items; each
 * takes a raw Map of parameters and may throw any checked Exception.
 */
package com.dalsara.commerce.businessobjects.order;

import com.dalsara.commerce.businessobjects.core.BusinessProcessor;

import java.util.Map;

public interface OrderItemProcessor extends BusinessProcessor {
    Map loadOrderItemsAndCount(Map params) throws Exception;
    Map addOrderItem(Map params) throws Exception;
    OrderItem loadOrderItemFromID(Map params) throws Exception;
    Map editOrderItem(Map params) throws Exception;
    Map editDeleteOrderItems(Map params) throws Exception;
    void deleteOrderItem(Map params) throws Exception;
}
