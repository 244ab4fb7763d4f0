/*
 * Contract for an event about an order delivery. It carries the business processor, the
 * OrderDelivery, an incoming parameters Map and a results Map, each with a getter and a setter.
 */
package com.dalsara.commerce.businessobjects.events;

import com.dalsara.commerce.businessobjects.core.BusinessObject;
import com.dalsara.commerce.businessobjects.core.BusinessProcessor;
import com.dalsara.commerce.businessobjects.order.OrderDelivery;

import java.util.Map;

public interface ChangingOrderDeliveryEvent extends BusinessObject {
	
	public BusinessProcessor getBusinessProcessor();

	public void setBusinessProcessor(BusinessProcessor businessProcessor);

	public OrderDelivery getOrderDelivery();

	public void setOrderDelivery(OrderDelivery orderDelivery);

	public Map getIncomingParameters();

	public void setIncomingParameters(Map incomingParameters);

	public Map getResults();

	public void setResults(Map results);
}
