package com.dalsara.commerce.daos.product;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.daos.core.BaseAdminGatewayDAOHibernate;

import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * DAO for DiscountRange data manipulation.
 */
public class DiscountRangeGatewayDAOHibernate extends BaseAdminGatewayDAOHibernate implements DiscountRangeGatewayDAO
{
	static Log log = LogFactory.getLog(DiscountRangeGatewayDAOHibernate.class);
	
	/**
	 * Loads DiscountRanges into List.
	 * Returns List and count of DiscountRanges returned as a map.
	 * @param criteria dataPacket containing gw criteria
	 * @return Map results
	 */
	public Map loadDiscountRangesAndCount(Map criteria) throws Exception
	{
		// The base class does all the work; the criteria map is passed on unchanged.
		return loadItemsAndCount(criteria);
	}
	
	/**
	 * Edit or delete specified DiscountRanges, then evict the cache.
	 * @param dataPacket
	 * @param bof
	 * @return Map of results
	 */
	public Map editDeleteDiscountRanges(Map dataPacket, BusinessObjectFactory bof) throws Exception
	{
		Map result=editDeleteItems(dataPacket, bof);
		// Runs only if editDeleteItems returned normally; the result map is passed back untouched.
		evictCache();
		return result;
	}	
}
