/*
 * Holds the four values of a ChangingSKUEvent in fields. Setters store the references given and
 * getters return them unchanged, with no copying.
 */
package com.dalsara.commerce.businessobjects.events;

import com.dalsara.commerce.businessobjects.core.BaseBusinessObject;
import com.dalsara.commerce.businessobjects.core.BusinessProcessor;
import com.dalsara.commerce.businessobjects.product.SKU;

import java.util.Map;

public class ChangingSKUEventImpl extends BaseBusinessObject implements ChangingSKUEvent{
	
						/////////////////////////
						//Instance variables  ///
					   /////////////////////////

	private BusinessProcessor businessProcessor;
	private SKU sku;
	/**
	 * The same Map instance that was passed in, so changes made through the getter are seen by
	 * every holder of the event.
	 */
	private Map incomingParameters;
	/**
	 * Shared by reference like the parameters, so entries added by one reader are visible to the
	 * rest.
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


	public SKU getSKU() {
		return sku;
	}


	public void setSKU(SKU sku) {
		this.sku = sku;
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
