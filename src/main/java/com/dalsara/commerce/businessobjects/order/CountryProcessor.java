/*
 * Declares the country operations of a business processor: loading countries with a count, adding,
 * loading one by ID, editing, bulk edit or delete, and deleting, each driven by a parameter map.
 */
package com.dalsara.commerce.businessobjects.order;

import com.dalsara.commerce.businessobjects.core.BusinessProcessor;

import java.util.Map;

public interface CountryProcessor extends BusinessProcessor {
	
	public Map loadCountriesAndCount(Map parameters) throws Exception;

	public Map addCountry(Map parameters) throws Exception;
	
	public Country loadCountryFromID(Map parameters) throws Exception;
	
	public Map editCountry(Map parameters) throws Exception;

	public Map editDeleteCountries(Map parameters) throws Exception;

	public void deleteCountry(Map parameters) throws Exception;
	
}
