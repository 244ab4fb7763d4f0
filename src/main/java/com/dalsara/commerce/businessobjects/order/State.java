/*
 * Declares the contract for a state record: code, name, active flag, sort order, id, and its
 * country as both an int id and a Country object. Hibernate Envers annotations name AudState as
 * its audit table.
 */
package com.dalsara.commerce.businessobjects.order;

import com.dalsara.commerce.businessobjects.core.BusinessObject;

import org.hibernate.envers.AuditTable;
import org.hibernate.envers.Audited;

@Audited
@AuditTable(value = "AudState")
public interface State extends BusinessObject {
	public String getCode();
	public void setCode(String newCode);
	/**
	 * The country id and the Country object are separate properties, and nothing in this contract
	 * ties them together.
	 */
	public int getCountryID();
	public void setCountryID(int newCountryID);
	public boolean getIsActive();
	public void setIsActive(boolean newIsActive);
	public String getName();
	public void setName(String newName);
	public int getStateOrder();
	public void setStateOrder(int newOrder);
	public int getStateID();
	public void setStateID(int newStateID);
	public Country getCountry();
	public void setCountry(Country newCountry);
}
