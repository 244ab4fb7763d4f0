/*
 * Contract for an event about a Setting. It carries the business processor, the Setting, an
 * incoming parameters Map and a results Map, each with a getter and a setter.
 */
package com.dalsara.commerce.businessobjects.events;

import com.dalsara.commerce.businessobjects.core.BusinessObject;
import com.dalsara.commerce.businessobjects.core.BusinessProcessor;
import com.dalsara.commerce.businessobjects.core.Setting;

import java.util.Map;

public interface ChangingSettingEvent extends BusinessObject{
	
	public BusinessProcessor getBusinessProcessor();

	public void setBusinessProcessor(BusinessProcessor businessProcessor);

	public Setting getSetting();

	public void setSetting(Setting setting);

	public Map getIncomingParameters();

	public void setIncomingParameters(Map incomingParameters);

	public Map getResults();

	public void setResults(Map results);

}
