/*
 * A request-map based contract for listing, counting, adding, loading, editing and deleting order
 * item attributes, where each operation takes an untyped Map and may throw any Exception.
 */
package com.dalsara.commerce.businessobjects.order;

import com.dalsara.commerce.businessobjects.core.BusinessProcessor;

import java.util.Map;

public interface OrderItemAttributeProcessor extends BusinessProcessor {

	public Map loadOrderItemAttributesAndCount(Map requestMap) throws Exception;
	public Map addOrderItemAttribute(Map requestMap) throws Exception;
	/**
	 * The only lookup that returns the entity itself rather than a result Map.
	 */
	public OrderItemAttribute loadOrderItemAttributeFromID(Map requestMap) throws Exception; 
	public Map editOrderItemAttribute(Map requestMap) throws Exception; 
	public Map editDeleteOrderItemAttributes(Map requestMap) throws Exception; 
	/**
	 * Returns nothing, so a caller can tell that it failed only from a thrown exception.
	 */
	public void deleteOrderItemAttribute(Map requestMap) throws Exception;

}
