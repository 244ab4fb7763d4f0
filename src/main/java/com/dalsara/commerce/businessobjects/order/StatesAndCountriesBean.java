/*
 * Implements the states-and-countries holder with four independent fields: a collection and a map
 * for each of states and countries. Every field starts as null, and each setter stores the object
 * it is given by reference, so later changes by the caller show through the getters.
 */
package com.dalsara.commerce.businessobjects.order;

import com.dalsara.commerce.businessobjects.core.BaseBusinessObject;

import java.io.Serializable;
import java.util.Collection;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class StatesAndCountriesBean extends BaseBusinessObject implements StatesAndCountries, Serializable {

	private static final long serialVersionUID = -3604391799057701373L;
	
	static Log log = LogFactory.getLog(StatesAndCountriesBean.class);

	/**
	 * The collection and the map for countries are set separately, so nothing keeps them
	 * consistent.
	 */
	private Collection countries = null;
	public Collection getCountries() {
		return countries;
	}
	
	public void setCountries(Collection newCountries) {
		countries = newCountries;
	}
	
	private Collection states = null;
	public Collection getStates() {
		return states;
	}
	
	public void setStates(Collection newStates) {
		states = newStates;
	}

	private Map countryMap = null;
	public Map getCountryMap() {
		return countryMap;
	}
	
	public void setCountryMap(Map newMap) {
		countryMap = newMap;
	}
	
	/**
	 * A null result here means the map was never set, not that it is empty.
	 */
	private Map stateMap = null;
	public Map getStateMap() {
		return stateMap;
	}
	
	public void setStateMap(Map newMap) {
		stateMap = newMap;
	}
}
