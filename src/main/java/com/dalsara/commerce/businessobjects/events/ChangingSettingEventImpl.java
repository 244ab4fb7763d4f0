/*
 * Carries the data of a setting-change event to its handlers: the processor involved, the setting,
 * the incoming parameters and the results map, with no checks on any of them.
 */
package com.dalsara.commerce.businessobjects.events;

import com.dalsara.commerce.businessobjects.core.BaseBusinessObject;
import com.dalsara.commerce.businessobjects.core.BusinessProcessor;
import com.dalsara.commerce.businessobjects.core.Setting;

import java.util.Map;

/**
 * Plain holder for setting event data; every field may be null.
 */
public class ChangingSettingEventImpl extends BaseBusinessObject implements ChangingSettingEvent {

	private BusinessProcessor businessProcessor;
	private Setting setting;
	/**
	 * Both maps are stored by reference, so a handler that changes the map from getResults changes
	 * the same map the event's creator passed in.
	 */
	private Map incomingParameters;
	private Map results;

	public BusinessProcessor getBusinessProcessor() {
		return businessProcessor;
	}

	public void setBusinessProcessor(BusinessProcessor businessProcessor) {
		this.businessProcessor = businessProcessor;
	}

	public Setting getSetting() {
		return setting;
	}

	public void setSetting(Setting setting) {
		this.setting = setting;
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
