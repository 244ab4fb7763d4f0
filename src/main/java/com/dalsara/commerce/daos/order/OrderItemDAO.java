/*
 * Declares the stateful DAO for one order item: the item is held through the getter and setter,
 * and each insert, update, delete or load call works on that held item, with boolean overloads
 * taking a flush flag.
 */
package com.dalsara.commerce.daos.order;

import com.dalsara.commerce.businessobjects.order.OrderItem;
import com.dalsara.commerce.daos.core.DAOInterface;

public interface OrderItemDAO extends DAOInterface {
    public OrderItem getOrderItem();

    public void setOrderItem(OrderItem s);

    public void insertOrderItem() throws Exception;
    public void insertOrderItem(boolean flush) throws Exception;
    public void updateOrderItem() throws Exception;
    public void updateOrderItem(boolean flush) throws Exception;
    public void deleteOrderItem() throws Exception;
    public void deleteOrderItem(boolean flush) throws Exception;
    public void loadOrderItemFromID() throws Exception;

}
