package com.dalsara.commerce.daos.product;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.daos.core.DAOInterface;

import java.util.Collection;
import java.util.Map;

/**
* Manufacturers Gateway DAO Interface.
*/

public interface ManufacturerGatewayDAO extends DAOInterface
{
	/**
	 * Loads Manufacturers into List.
	 * Returns List and count of Manufacturers returned as a map.
	 * @param criteria
	 * @return Map of results.
	 */
	public Map loadManufacturersAndCount(Map criteria) throws Exception;
	
	/**
	 * Deletes Manufacturers
	 * @param criteria
	 * @param bof BusinessObjectFactory
	 * @return Map of results.
	 */
	public Map editDeleteManufacturers(Map criteria, BusinessObjectFactory bof) throws Exception;
	
	/**
	 * Loads all ALL manufacturers into a collection 
	 * @return Collection
	 */		
	public Collection loadAllManufacturers() throws Exception;

	/**
	 * Loads all ACTIVE manufacturers into a collection 
	 * @return Collection
	 */		
	public Collection loadActiveManufacturers() throws Exception;
}
