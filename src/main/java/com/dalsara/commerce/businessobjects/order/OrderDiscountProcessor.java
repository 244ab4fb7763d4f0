/*
 * A request-map based contract for listing, counting, adding, loading, editing and deleting order
 * discounts, where each operation takes an untyped Map and may throw any Exception.
 */
package com.dalsara.commerce.businessobjects.order;

import com.dalsara.commerce.businessobjects.core.BusinessProcessor;

import java.util.Map;

public interface OrderDiscountProcessor extends BusinessProcessor {

	public Map loadOrderDiscountsAndCount(Map requestMap) throws Exception;
	public Map addOrderDiscount(Map requestMap) throws Exception;
	/**
	 * The only lookup that returns the entity itself rather than a result Map.
	 */
	public OrderDiscount loadOrderDiscountFromID(Map requestMap) throws Exception; 
	public Map editOrderDiscount(Map requestMap) throws Exception; 
	public Map editDeleteOrderDiscounts(Map requestMap) throws Exception; 
	public void deleteOrderDiscount(Map requestMap) throws Exception;

}
