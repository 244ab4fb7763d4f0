/*
 * Declares a holder that carries states and countries both as collections and as maps, each with
 * its own getter and setter.
 */
package com.dalsara.commerce.businessobjects.order;

import com.dalsara.commerce.businessobjects.core.BusinessObject;

import java.util.Collection;
import java.util.Map;

public interface StatesAndCountries extends BusinessObject {
	public Collection getStates();
	public void setStates(Collection newStates);

	public Collection getCountries();
	public void setCountries(Collection newCountries);
	
    public Map getStateMap();
    public void setStateMap(Map newMap);
    
    public Map getCountryMap();
    public void setCountryMap(Map newMap);

}
