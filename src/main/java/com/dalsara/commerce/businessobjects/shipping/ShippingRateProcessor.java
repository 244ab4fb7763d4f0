/*
 * Declares the operations for listing shipping rates with a count, adding, loading one by ID,
 * editing, a combined edit-and-delete call, and deleting. Each takes an untyped parameter Map
 * whose keys implementations define, and each is declared to throw Exception.
 */
package com.dalsara.commerce.businessobjects.shipping;

import com.dalsara.commerce.businessobjects.core.BusinessObject;

import java.util.Map;

public interface ShippingRateProcessor extends BusinessObject {

	public abstract Map loadShippingRatesAndCount(Map parameters)
			throws Exception;

	public abstract Map addShippingRate(Map parameters) throws Exception;

	public abstract ShippingRate loadShippingRateFromID(Map parameters)
			throws Exception;

	public abstract Map editShippingRate(Map parameters) throws Exception;

	public abstract Map editDeleteShippingRates(Map parameters)
			throws Exception;

	public abstract void deleteShippingRate(Map parameters) throws Exception;
}
