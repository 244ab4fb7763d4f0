package com.dalsara.commerce.daos.product;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.daos.core.BaseAdminGatewayDAOHibernate;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;

/**
 * DAO for Manufacturer data manipulation.
 */
public class ManufacturerGatewayDAOHibernate extends BaseAdminGatewayDAOHibernate implements ManufacturerGatewayDAO
{
	static Log log = LogFactory.getLog(ManufacturerGatewayDAOHibernate.class);
	
	/**
	 * Loads Manufacturers into List.
	 * Returns List and count of Manufacturers returned as a map.
	 * @param criteria dataPacket containing gw criteria
	 * @return Map results
	 */
	public Map loadManufacturersAndCount(Map criteria) throws Exception
	{
		return loadItemsAndCount(criteria);
	}
	
	/**
	 * Edit or delete specified Manufacturers, then evict the cache.
	 * @param dataPacket
	 * @param bof
	 * @return Map of results
	 */
	public Map editDeleteManufacturers(Map dataPacket,BusinessObjectFactory bof) throws Exception
	{
		Map result=editDeleteItems(dataPacket,bof);
		// Evicted only after editDeleteItems returns without throwing.
		evictCache();
		return result;
	}

	/**
	 * Loads all manufacturers into a collection 
	 * @return the manufacturers, or null on a Hibernate error
	 */		
	public Collection loadAllManufacturers()
		throws Exception
	{
		Collection results=null;
		Session session=getDaoFactory().startSession();
		try
		{
			Query q = getNamedQuery(session,"manufacturer.selectAll");
			// LinkedHashSet keeps the query's order and drops equal duplicates.
			results=new LinkedHashSet(q.list());
		}
		catch(HibernateException he)
		{
			// The error is logged with its stack trace and swallowed, unlike the single-object
			// DAOs, which wrap it in DataAccessException.
			log.error("Hibernate error: " + he.toString(), he);
		}
		return results;
	}

	/**
	 * Loads all ACTIVE manufacturers into a collection 
	 * @return the manufacturers, or null on a Hibernate error
	 */		
	public Collection loadActiveManufacturers() throws Exception
	{
		Collection results=null;
		Session session=getDaoFactory().startSession();
		try
		{
			Query q = getNamedQuery(session,"manufacturer.selectActive");
			results=new LinkedHashSet(q.list());
		}
		catch(HibernateException he)
		{
			// Swallowed here as well, so callers must handle a null result.
			log.error("Hibernate error: " + he.toString(), he);
		}
		return results;
	}

}
