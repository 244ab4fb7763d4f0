/*
 * Contract for a DAO built around one held Order. Its lookups by number, customer, saved-cart
 * token or ID fill or replace that held order. Insert, update and delete come with commit-choosing
 * overloads, alongside the maximum order number and methods that load and process settings.
 */
package com.dalsara.commerce.daos.order;

import com.dalsara.commerce.businessobjects.order.Order;
import com.dalsara.commerce.daos.core.DAOInterface;
import com.dalsara.commerce.daos.core.DataAccessException;

import java.util.Collection;
import java.util.Map;

public interface OrderDAO extends DAOInterface
{
	public Order getOrder();
	public void setOrder(Order order);
  
  public int getMaxOrderNumber() throws Exception;

  public void insertOrder() throws Exception;
	public void insertOrder(boolean commit) throws Exception;
	public void updateOrder() throws Exception;
	public void updateOrder(boolean commit) throws Exception;
  public void loadFromNumberAndCustomerID() throws Exception;
  public void loadSavedCart() throws Exception;
  public void loadSavedCartFromToken() throws Exception;
  public void loadPreviousOrder() throws Exception;
  public void loadOrderFromNumber() throws Exception;
  /**
   * Unlike the no-argument form, which works on the held order, this form takes the ID directly
   * and returns the order.
   */
  public Order loadOrderFromID(int orderID) throws Exception;
	public void loadOrderFromID() throws Exception;
	public void deleteOrder() throws Exception;
	public void deleteOrder(boolean commit) throws Exception;
  public void initializeOrder(Order order);
  public Collection loadSettings() throws DataAccessException;
  public Collection processSettings(Map settings) throws Exception;
	/**
	 * Same as the single-argument form, with a flag that selects handling for service use.
	 */
	public Collection processSettings(boolean forService, Map settings) throws Exception;
}
