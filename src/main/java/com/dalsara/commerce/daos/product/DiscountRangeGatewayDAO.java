package com.dalsara.commerce.daos.product;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.daos.core.DAOInterface;

import java.util.Map;

/**
* DiscountRanges Gateway DAO Interface.
*/

public interface DiscountRangeGatewayDAO extends DAOInterface
{
	/**
	 * Loads DiscountRanges into List.
	 * Returns List and count of DiscountRanges returned as a map.
	 * @param criteria
	 * @return Map of results.
	 */
	public Map loadDiscountRangesAndCount(Map criteria) throws Exception;
	
	/**
	 * Edit or delete specified DiscountRanges.
	 * @param criteria - dataPacket of all DiscountRange properties per DiscountRange
	 * @param bof
	 * @return Map of results.
	 */
	public Map editDeleteDiscountRanges(Map criteria, BusinessObjectFactory bof) throws Exception;
}
