/*
 * Declares a stateful DAO for one order item attribute: the caller sets the attribute through the
 * setter, then each load, insert, update or delete method works on that held object rather than on
 * a parameter, with boolean overloads taking a flush flag.
 */
package com.dalsara.commerce.daos.order;

import com.dalsara.commerce.businessobjects.order.OrderItemAttribute;
import com.dalsara.commerce.daos.core.DAOInterface;

public interface OrderItemAttributeDAO extends DAOInterface {
    public OrderItemAttribute getOrderItemAttribute();

    public void setOrderItemAttribute(OrderItemAttribute s);

    public void loadOrderItemAttributeFromID() throws Exception;
    public void insertOrderItemAttribute() throws Exception;
    public void insertOrderItemAttribute(boolean flush) throws Exception;
    public void updateOrderItemAttribute() throws Exception;
    public void updateOrderItemAttribute(boolean flush) throws Exception;
    public void deleteOrderItemAttribute() throws Exception;
    public void deleteOrderItemAttribute(boolean flush) throws Exception;

}
