/*
 * Contract for an order-change event. It carries the business processor, the order, an incoming
 * parameters Map and a results Map. CapturePaymentTriggerImpl reads the settings and object
 * factory from the processor and writes into results.
 */
package com.dalsara.commerce.businessobjects.events;

import com.dalsara.commerce.businessobjects.core.BusinessObject;
import com.dalsara.commerce.businessobjects.core.BusinessProcessor;
import com.dalsara.commerce.businessobjects.order.Order;

import java.util.Map;

public interface ChangingOrderEvent extends BusinessObject {
	
	public BusinessProcessor getBusinessProcessor();

	public void setBusinessProcessor(BusinessProcessor businessProcessor);

	public Order getOrder();

	public void setOrder(Order order);

	public Map getIncomingParameters();

	public void setIncomingParameters(Map incomingParameters);

	public Map getResults();

	public void setResults(Map results);
	
}
