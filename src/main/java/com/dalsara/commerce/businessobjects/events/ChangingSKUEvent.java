/*
 * Contract for a SKU-change event. It carries the business processor, the SKU, an incoming
 * parameters Map and a results Map, each with a getter and a setter.
 */
package com.dalsara.commerce.businessobjects.events;

import com.dalsara.commerce.businessobjects.core.BusinessObject;
import com.dalsara.commerce.businessobjects.core.BusinessProcessor;
import com.dalsara.commerce.businessobjects.product.SKU;

import java.util.Map;

public interface ChangingSKUEvent extends BusinessObject {
	
	public BusinessProcessor getBusinessProcessor();

	public void setBusinessProcessor(BusinessProcessor businessProcessor);

	public SKU getSKU();

	public void setSKU(SKU sku);

	public Map getIncomingParameters();

	public void setIncomingParameters(Map incomingParameters);

	public Map getResults();

	public void setResults(Map results);
	
}
