/*
 * Declares order-level operations: loading reference and dashboard data, the Map-driven list, add,
 * load, edit and delete calls, and lookups by ID, number, saved cart and date range, plus
 * duplication and reprocessing of an order. Many calls take loosely typed Maps, and the interface
 * does not say which keys they expect, so callers must match whatever the implementation reads.
 */
package com.dalsara.commerce.businessobjects.order;

import com.dalsara.commerce.businessobjects.core.BusinessProcessor;

import java.util.Collection;
import java.util.Map;

public interface OrderProcessor extends BusinessProcessor {

    public StatesAndCountries loadStatesAndCountries() throws Exception;
    public Collection loadDashboardStatistics() throws Exception;
    public Collection loadIncompleteOrdersStatistics() throws Exception;
    public int deleteIncompleteOrders(Map params) throws Exception;
    
    Map loadOrdersAndCount(Map params) throws Exception;
    Map addOrder(Map params) throws Exception;
    Order loadOrderFromID(Map params) throws Exception;
    Map editOrder(Map params) throws Exception;
    Map editDeleteOrders(Map params) throws Exception;
    void deleteOrder(Map params) throws Exception;

    Order loadOrderDetails(int orderID) throws Exception;
    Map loadSavedCartFromToken(Map params) throws Exception;
    int loadMaxOrderID() throws Exception;
    Order duplicateOrder(Order origOrder) throws Exception;
    Map reprocessOrder(Order order) throws Exception;
    

	Collection loadIncompleteOrdersWithPayments(Map params) throws Exception;
	Map postChangingOrderEvent(Order order, Map params) throws Exception;
	Map postChangedOrderEvent(Order order, Map params) throws Exception;
	/**
	 * Two overloads share the name loadOrderFromNumber: one reads its input from a parameter Map,
	 * the other takes the order number directly as an int.
	 */
	Order loadOrderFromNumber(Map params) throws Exception;
	public Order loadOrderFromNumber(int orderNumber) throws Exception;
	public Collection<Order> loadCompletedOrdersByDateRange(String startDate, String endDate, Collection<String> statuses) throws Exception;
	public Collection<Order> loadAbandonedCartOrders(String startDate, String endDate, String storeLocationID) throws Exception;
	public Collection<Order> loadCompletedOrdersByLastModifiedAndStatuses(String startDate, String endDate, Collection<String> statuses) throws Exception;
}
