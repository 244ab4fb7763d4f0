/*
 * Contract for storing one held OrderDelivery: callers set it, then load it by its ID, insert,
 * update or delete it; the boolean forms say whether to commit after the write.
 */
package com.dalsara.commerce.daos.order;

import com.dalsara.commerce.businessobjects.order.OrderDelivery;
import com.dalsara.commerce.daos.core.DAOInterface;

public interface OrderDeliveryDAO extends DAOInterface {

  public OrderDelivery getOrderDelivery();
  public void setOrderDelivery(OrderDelivery orderDelivery);

  public void insertOrderDelivery() throws Exception;
  public void updateOrderDelivery() throws Exception;
  public void loadOrderDeliveryFromID() throws Exception;

  public void insertOrderDelivery(boolean commit) throws Exception;
  public void updateOrderDelivery(boolean commit) throws Exception;

  public void deleteOrderDelivery() throws Exception;
  public void deleteOrderDelivery(boolean commit) throws Exception;

}
