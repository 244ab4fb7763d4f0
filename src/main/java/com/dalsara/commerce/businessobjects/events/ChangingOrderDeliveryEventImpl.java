/*
 * Holds the four values of a ChangingOrderDeliveryEvent in fields. Each setter stores the given
 * reference and each getter returns it unchanged, so every holder of the event shares the same
 * objects and Maps.
 */
package com.dalsara.commerce.businessobjects.events;

import com.dalsara.commerce.businessobjects.core.BaseBusinessObject;
import com.dalsara.commerce.businessobjects.core.BusinessProcessor;
import com.dalsara.commerce.businessobjects.order.OrderDelivery;

import java.util.Map;

public class ChangingOrderDeliveryEventImpl extends BaseBusinessObject implements ChangingOrderDeliveryEvent {

					/////////////////////////
					//Instance variables  ///
				   /////////////////////////
	
	private BusinessProcessor businessProcessor;
	private OrderDelivery orderDelivery;
	/**
	 * The same Map instance that was passed in, so changes made through the getter are seen by
	 * every holder of the event.
	 */
	private Map incomingParameters;
	private Map results;

	
					////////////////////////
					//Getters and setters //
				   ////////////////////////
				   
	public BusinessProcessor getBusinessProcessor() {
		return businessProcessor;
	}


	public void setBusinessProcessor(BusinessProcessor businessProcessor) {
		this.businessProcessor = businessProcessor;
	}


	public OrderDelivery getOrderDelivery() {
		return orderDelivery;
	}


	public void setOrderDelivery(OrderDelivery orderDelivery) {
		this.orderDelivery = orderDelivery;
	}


	public Map getIncomingParameters() {
		return incomingParameters;
	}


	public void setIncomingParameters(Map incomingParameters) {
		this.incomingParameters = incomingParameters;
	}


	public Map getResults() {
		return results;
	}


	public void setResults(Map results) {
		// Replacing the results Map only redirects this event; anyone already holding the previous
		// map keeps that map.
		this.results = results;
	}


				   
}
