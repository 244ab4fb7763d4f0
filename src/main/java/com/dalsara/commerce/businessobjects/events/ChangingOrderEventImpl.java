/*
 * Field-backed ChangingOrderEvent whose setters store references and whose getters return them
 * unchanged. CapturePaymentTriggerImpl reads every field and may write into the parameters and
 * results Maps, so those Maps serve as shared output between subscribers and the code that raised
 * the event.
 */
package com.dalsara.commerce.businessobjects.events;

import com.dalsara.commerce.businessobjects.core.BaseBusinessObject;
import com.dalsara.commerce.businessobjects.core.BusinessProcessor;
import com.dalsara.commerce.businessobjects.order.Order;

import java.util.Map;

public class ChangingOrderEventImpl extends BaseBusinessObject implements ChangingOrderEvent{
	
						/////////////////////////
						//Instance variables  ///
					   /////////////////////////

	private BusinessProcessor businessProcessor;
	private Order order;
	/**
	 * CapturePaymentTriggerImpl may overwrite the "status" entry of this map with the order's
	 * current status.
	 */
	private Map incomingParameters;
	/**
	 * Subscribers add "applicationMessages" and payment result entries here, so it should be a
	 * mutable Map.
	 */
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


	public Order getOrder() {
		return order;
	}


	public void setOrder(Order order) {
		this.order = order;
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
		this.results = results;
	}

}
