/*
 * Contract for storing one held OrderDiscount: set it, then load it by its ID, insert, update or
 * delete it; each write has a form that takes whether to commit and a form that does not.
 */
package com.dalsara.commerce.daos.order;

import com.dalsara.commerce.businessobjects.order.OrderDiscount;
import com.dalsara.commerce.daos.core.DAOInterface;

public interface OrderDiscountDAO extends DAOInterface {

  public OrderDiscount getOrderDiscount();
  public void setOrderDiscount(OrderDiscount orderDiscount);

  public void loadOrderDiscountFromID() throws Exception;

  public void insertOrderDiscount() throws Exception;
  public void insertOrderDiscount(boolean commit) throws Exception;
  public void updateOrderDiscount() throws Exception;
  public void updateOrderDiscount(boolean commit) throws Exception;

  public void deleteOrderDiscount() throws Exception;
  public void deleteOrderDiscount(boolean commit) throws Exception;

}
