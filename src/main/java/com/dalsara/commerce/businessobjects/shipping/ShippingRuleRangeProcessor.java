/*
 * Declares the range-level service for listing shipping rule ranges with a count, adding, loading
 * one by ID, editing, a combined edit-and-delete call, and deleting. Each operation is driven by a
 * raw parameter Map whose keys implementations define, and each is declared to throw Exception.
 */
package com.dalsara.commerce.businessobjects.shipping;

import com.dalsara.commerce.businessobjects.core.BusinessProcessor;

import java.util.Map;

public interface ShippingRuleRangeProcessor extends
		BusinessProcessor {

	public abstract Map loadShippingRuleRangesAndCount(Map parameters)
			throws Exception;

	public abstract Map addShippingRuleRange(Map parameters) throws Exception;

	public abstract ShippingRuleRange loadShippingRuleRangeFromID(
			Map parameters) throws Exception;

	public abstract Map editShippingRuleRange(Map parameters) throws Exception;

	public abstract Map editDeleteShippingRuleRanges(Map parameters)
			throws Exception;

	public abstract void deleteShippingRuleRange(Map parameters)
			throws Exception;

}
