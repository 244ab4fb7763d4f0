/*
 * Contract for a DAO that holds one Country. Load, insert, update and delete act on that held
 * country, and the boolean overloads choose whether to commit the factory transaction.
 */
package com.dalsara.commerce.daos.order;

import com.dalsara.commerce.businessobjects.order.Country;
import com.dalsara.commerce.daos.core.DAOInterface;

public interface CountryDAO extends DAOInterface
{
	public Country getCountry();
	public void setCountry(Country country);

	public void loadCountryFromID() throws Exception;
	public void insertCountry() throws Exception;
	public void insertCountry(boolean commit) throws Exception;
	public void updateCountry() throws Exception;
	public void updateCountry(boolean commit) throws Exception;
	public void deleteCountry() throws Exception;
	public void deleteCountry(boolean commit) throws Exception;
}
