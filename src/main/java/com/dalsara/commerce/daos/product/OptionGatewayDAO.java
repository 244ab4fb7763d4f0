package com.dalsara.commerce.daos.product;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.daos.core.DAOInterface;
import com.dalsara.commerce.daos.core.DataAccessException;

import java.util.Collection;
import java.util.Map;

/**
* Options Gateway DAO Interface.
*/

public interface OptionGatewayDAO extends DAOInterface
{
	/**
	 * Loads Options into List.
	 * Returns List and count of Options returned as a map.
	 * @param criteria
	 * @return Map of results.
	 */
	public Map loadOptionsAndCount(Map criteria) throws Exception;
	
	/**
	 * Edit or delete specified Options.
	 * @param criteria - dataPacket of all option properties per option
	 * @param bof
	 * @return Map of results.
	 */
	public Map editDeleteOptions(Map criteria, BusinessObjectFactory bof) throws Exception;
	
	/**
	 * Loads all options into a collection.
	 * @return the options
	 */		
	public Collection loadAllOptions() throws DataAccessException;
	
	/**
	 * Returns maximum optionID 
	 * @return the maximum optionID, or 0 if there is none
	 */		
	public int loadMaxOptionID() throws Exception;

	/**
	 * Loads all options whose IDs lie within the given range into a collection 
	 * @return the options
	 */		
	public Collection loadAllOptionsInRange(int firstID, int lastID)
		throws Exception;
}
