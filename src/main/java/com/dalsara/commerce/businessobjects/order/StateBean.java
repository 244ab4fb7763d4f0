/*
 * Audited state or province row, with revisions in AudState, linked to its country both by Country
 * reference and by countryID; setCountry changes only the reference, so countryID is set on its
 * own.
 */
package com.dalsara.commerce.businessobjects.order;

import com.dalsara.commerce.businessobjects.core.BaseBusinessObject;

import java.io.Serializable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import org.hibernate.envers.AuditTable;
import org.hibernate.envers.Audited;

/**
 * <p>StateBean</p>
 */
@Audited
@AuditTable(value="AudState")
public class StateBean extends BaseBusinessObject implements State, Serializable {
	private static final long serialVersionUID = -7721906235046114532L;
	static Log log = LogFactory.getLog(StateBean.class);

	private int stateID = 0;
	private int countryID = 0;
	private String code = null;
	private String name = null;
	/**
	 * stateOrder defaults to 0, so rows never given a position all share 0.
	 */
	private int stateOrder = 0;
	/**
	 * New beans start with isActive true until setIsActive(false) is called.
	 */
	private boolean isActive = true;
	private Country country = null;

	public int getStateID() { return stateID; }
	public void setStateID(int stateID) { this.stateID = stateID; }
	public int getCountryID() { return countryID; }
	public void setCountryID(int countryID) { this.countryID = countryID; }
	public String getCode() { return code; }
	public void setCode(String code) { this.code = code; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public int getStateOrder() { return stateOrder; }
	public void setStateOrder(int stateOrder) { this.stateOrder = stateOrder; }
	public boolean getIsActive() { return isActive; }
	public void setIsActive(boolean isActive) { this.isActive = isActive; }
	public Country getCountry() { return country; }
	public void setCountry(Country country) { this.country = country; }
}
