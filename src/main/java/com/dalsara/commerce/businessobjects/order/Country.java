/*
 * Declares an audited country business object: code, name, display order, active flag, an
 * allowOtherStates flag, its ID and an untyped collection of states. Hibernate Envers records its
 * revisions in the AudCountry audit table.
 */
package com.dalsara.commerce.businessobjects.order;

import com.dalsara.commerce.businessobjects.core.BusinessObject;

import java.util.Collection;

import org.hibernate.envers.AuditTable;
import org.hibernate.envers.Audited;

@Audited
@AuditTable(value="AudCountry")
public interface Country extends BusinessObject {
	
	public boolean getAllowOtherStates();
	
	public void setAllowOtherStates(boolean allowOtherStates);
	
	public String getCode();
	
	public void setCode(String code);
	
	public int getCountryOrder();
	
	public void setCountryOrder(int countryOrder);
	
	public boolean getIsActive();
	
	public void setIsActive(boolean isActive);
	
	public String getName();
	
	public void setName(String name);
	
	public int getCountryID();
	
	public void setCountryID(int countryID);

	public Collection getStates();
	
	public void setStates(Collection states);

}
