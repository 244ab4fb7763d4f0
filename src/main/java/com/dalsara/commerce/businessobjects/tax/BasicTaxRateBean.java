/*
 * Holds one tax rate's place and rate as plain properties: setters store values as given and
 * getters return them, with no checks. Until set, the ID is 0, the rate is active and the rest are
 * null.
 */
package com.dalsara.commerce.businessobjects.tax;

import com.dalsara.commerce.businessobjects.core.BaseBusinessObject;
import com.dalsara.commerce.businessobjects.order.Country;
import com.dalsara.commerce.businessobjects.order.State;

import java.io.Serializable;

import org.hibernate.envers.AuditTable;
import org.hibernate.envers.Audited;

/**
 * A basic tax rate for a country, state, city and postal code, audited into AudBasicTaxRate.
 */
@Audited
@AuditTable("AudBasicTaxRate")
public class BasicTaxRateBean extends BaseBusinessObject implements BasicTaxRate, Serializable {

	private static final long serialVersionUID = -4526370394617739146L;
	private int basicTaxRateID = 0;
	private String city = null;
	/**
	 * countryID and stateID are kept apart from the country and state objects below; setting one
	 * does not change the other, so a caller setting both has to keep them consistent.
	 */
	private Integer countryID = null;
	private boolean isActive = true;
	private String postalCode = null;
	/**
	 * Double, so a missing rate (null) differs from a rate of 0.0.
	 */
	private Double rate = null;
	private Integer stateID = null;
	private Country country = null;
	private State state = null;

	public int getBasicTaxRateID() { return basicTaxRateID; }
	public void setBasicTaxRateID(final int value) { basicTaxRateID = value; }
	public String getCity() { return city; }
	public void setCity(final String value) { city = value; }
	public Integer getCountryID() { return countryID; }
	public void setCountryID(final Integer value) { countryID = value; }
	public boolean getIsActive() { return isActive; }
	public void setIsActive(final boolean value) { isActive = value; }
	public String getPostalCode() { return postalCode; }
	public void setPostalCode(final String value) { postalCode = value; }
	public Double getRate() { return rate; }
	public void setRate(final Double value) { rate = value; }
	public Integer getStateID() { return stateID; }
	public void setStateID(final Integer value) { stateID = value; }
	public Country getCountry() { return country; }
	public void setCountry(final Country country) { this.country = country; }
	public State getState() { return state; }
	public void setState(final State state) { this.state = state; }
}
