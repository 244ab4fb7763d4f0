/*
 * Declares the rule-level service, with add, load, edit and delete operations on shipping rules
 * driven by parameter Maps. It also declares hooks that run rules when items are added or edited,
 * at checkout and on order completion. Every method throws Exception, and the Map and Collection
 * types are raw, so implementations fix the keys and element types.
 */
package com.dalsara.commerce.businessobjects.shipping;

import com.dalsara.commerce.businessobjects.core.BusinessProcessor;

import java.util.Collection;
import java.util.Map;

public interface ShippingRuleProcessor extends
		BusinessProcessor {

	public abstract Map loadShippingRulesAndCount(Map parameters)
			throws Exception;

	public abstract Map addShippingRule(Map parameters) throws Exception;

	public abstract ShippingRule loadShippingRuleFromID(Map parameters)
			throws Exception;

	public abstract Map editShippingRule(Map parameters) throws Exception;

	public abstract Map editDeleteShippingRules(Map parameters)
			throws Exception;

	public abstract void deleteShippingRule(Map parameters) throws Exception;

	public abstract Collection findAvailableShippingProcessors(
			Collection pricingProcessors, int executeOrder) throws Exception;

	/**
	 * Takes a Collection of parameter sets rather than the single Map used by the other
	 * operations.
	 */
	public abstract Map processShippingRules(Collection parametersList)
			throws Exception;

	public abstract Map processAddItems(Collection parametersList)
			throws Exception;

	public abstract Map processEditItem(Collection parametersList)
			throws Exception;

	public abstract Map processOnCheckout(Map parameters) throws Exception;

	public abstract Map processOrderComplete(Map parameters) throws Exception;
}
