/*
 * Interface for tax rate queries that return maps, collections or the largest ID, extending
 * DAOInterface; BasicTaxRateGatewayDAOHibernate implements it.
 */
package com.dalsara.commerce.daos.tax;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.daos.core.DAOInterface;

import java.util.Collection;
import java.util.Map;

public interface BasicTaxRateGatewayDAO extends DAOInterface {

	public Map loadBasicTaxRatesAndCount(Map parameters) throws Exception;

	public Map editDeleteTaxRates(Map parameters,
			BusinessObjectFactory bof) throws Exception;

	public Collection loadActiveBasicTaxRates() throws Exception;

	public int loadMaxBasicTaxRateID() throws Exception;
	
	public Collection loadAllBasicTaxRatesInRange(int firstID, int lastID) throws Exception;
}
