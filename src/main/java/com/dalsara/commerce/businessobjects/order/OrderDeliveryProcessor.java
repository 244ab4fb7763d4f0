/*
 * Contract for the business processor that handles order deliveries: nearly every call takes the
 * request's parameters as an untyped Map and answers with a Map, except the two ID lookups, which
 * return an OrderDelivery and take either the Map or a plain int ID.
 */
package com.dalsara.commerce.businessobjects.order;

import com.dalsara.commerce.businessobjects.core.BusinessProcessor;

import java.util.Map;

/**
 * Loads, adds, edits and deletes order deliveries; every operation takes a raw untyped Map.
 */
public interface OrderDeliveryProcessor extends BusinessProcessor {

	public Map loadOrderDeliveriesAndCount(Map incomingParameters) throws Exception;
	public Map addOrderDelivery(Map incomingParameters) throws Exception;
	public OrderDelivery loadOrderDeliveryFromID(Map incomingParameters) throws Exception;
	public OrderDelivery loadOrderDeliveryFromID(int orderDeliveryID) throws Exception;
	public Map editOrderDelivery(Map incomingParameters) throws Exception;
	public Map postChangingOrderDeliveryEvent(OrderDelivery orderDelivery, Map incomingParameters) throws Exception;
	public Map editDeleteOrderDeliveries(Map incomingParameters) throws Exception;
	public void deleteOrderDelivery(Map incomingParameters) throws Exception;
}
