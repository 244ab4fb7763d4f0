/*
 * Declares a data-access contract for one current Manufacturer. The caller sets it, then calls a
 * load, insert, update or delete method that reads or replaces it. Each write has one form that
 * leaves the transaction open and one that commits when asked.
 */
package com.dalsara.commerce.daos.product;

import com.dalsara.commerce.businessobjects.product.Manufacturer;
import com.dalsara.commerce.daos.core.DAOInterface;
import com.dalsara.commerce.daos.core.DataAccessException;

/**
 * A DAO for Manufacturer data manipulation.
 * 
 */
public interface ManufacturerDAO extends DAOInterface
{
	public Manufacturer getManufacturer();
	public void setManufacturer(Manufacturer manufacturer);

	public void loadManufacturer() throws Exception;
	public void loadManufacturerFromID() throws Exception;
	
	public void insertManufacturer() throws Exception;
	public void insertManufacturer(boolean commit) throws Exception;
	
	public void updateManufacturer() throws Exception;
	public void updateManufacturer(boolean commit) throws Exception;
	
	public void deleteManufacturer() throws Exception;
	public void deleteManufacturer(boolean commit) throws Exception;
		
	//List of products of this manufacturer.
	public void loadProducts() throws DataAccessException;
}
