/*
 * Persistent country record, audited by Envers into AudCountry, that holds its code, name, sort
 * position, active flag, the allowOtherStates flag and its states.
 */
package com.dalsara.commerce.businessobjects.order;

import com.dalsara.commerce.businessobjects.core.BaseBusinessObject;

import java.io.Serializable;
import java.util.Collection;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import org.hibernate.envers.AuditTable;
import org.hibernate.envers.Audited;

/**
 * <p>CountryBean</p>
 */
@Audited
@AuditTable(value="AudCountry")
public class CountryBean extends BaseBusinessObject implements Country, Serializable {
	private static final long serialVersionUID = 5316281290143765301L;
	static Log log = LogFactory.getLog(CountryBean.class);

	/**
	 * Starts at 0 until an ID is set.
	 */
	private int countryID = 0;
	private String code = null;
	private String name = null;
	/**
	 * Starts at 0, so countries whose order is never set all share one position.
	 */
	private int countryOrder = 0;
	/**
	 * New countries start active; the getter is getIsActive, matching the property name isActive.
	 */
	private boolean isActive = true;
	private boolean allowOtherStates = false;
	/**
	 * Stays null, not empty, until set, and the raw collection fixes no element type.
	 */
	private Collection states = null;

	public int getCountryID() { return countryID; }
	public void setCountryID(int countryID) { this.countryID = countryID; }
	public String getCode() { return code; }
	public void setCode(String code) { this.code = code; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public int getCountryOrder() { return countryOrder; }
	public void setCountryOrder(int countryOrder) { this.countryOrder = countryOrder; }
	public boolean getIsActive() { return isActive; }
	public void setIsActive(boolean isActive) { this.isActive = isActive; }
	public boolean getAllowOtherStates() { return allowOtherStates; }
	public void setAllowOtherStates(boolean allowOtherStates) { this.allowOtherStates = allowOtherStates; }
	public Collection getStates() { return states; }
	public void setStates(Collection states) { this.states = states; }
}
