package com.dalsara.commerce.daos.product;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.daos.core.BaseAdminGatewayDAOHibernate;
import com.dalsara.commerce.daos.core.DataAccessException;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;

/**
 * DAO for Option data manipulation.
 */
public class OptionGatewayDAOHibernate extends BaseAdminGatewayDAOHibernate implements OptionGatewayDAO
{
	static Log log = LogFactory.getLog(OptionGatewayDAOHibernate.class);
	
	/**
	 * Loads Options into List.
	 * Returns List and count of Options returned as a map.
	 * @param criteria dataPacket containing gw criteria
	 * @return Map results
	 */
	public Map loadOptionsAndCount(Map criteria) throws Exception
	{
		return loadItemsAndCount(criteria);
	}
	
	/**
	 * Edit or delete specified Options, then evict the cache.
	 * @param dataPacket
	 * @param bof
	 * @return Map of results
	 */
	public Map editDeleteOptions(Map dataPacket, BusinessObjectFactory bof) throws Exception
	{
		Map results=editDeleteItems(dataPacket, bof);
		// Evicted only if editDeleteItems returned without throwing.
		evictCache();
		return results;
	}
	
	
	/**
	 * Loads all ALL options into a collection 
	 * @return LinkedHashSet of loaded options
	 */
	public Collection loadAllOptions() throws DataAccessException
	{
		Collection options=null;
		Session session = getDaoFactory().startSession();
		try
		{
			Query q = getNamedQuery(session,"option.selectAll");
			// LinkedHashSet keeps the query's order and drops equal duplicates.
			options = new LinkedHashSet(q.list());
			return options;
		}
		catch(HibernateException he)
		{
			if( log.isErrorEnabled() )
				log.error("Hibernate error: " + he.toString());
			throw new DataAccessException(he);
		}
	}
	
	
	
	/* (non-Javadoc)
	 * @see com.dalsara.commerce.daos.product.OptionGatewayDAO#loadMaxOptionID()
	 */
	public int loadMaxOptionID() throws Exception
	{
		Session session = getDaoFactory().startSession();
		
		try 
		{
			Query q = getNamedQuery(session,"product.maxOptionID");
			// The cast requires the query to yield an Integer. Any other numeric type raises a
			// ClassCastException, which is not wrapped below.
			Integer maxNum = (Integer)q.uniqueResult(); 
		
			// Null when the query returns no value, and that case is reported as 0.
			if (maxNum==null)
			{
				return 0;
			}
			else
			{
				return maxNum.intValue(); 
			}			
		}
		catch(HibernateException he)
		{
			if( log.isErrorEnabled() )
				log.error("Hibernate error: " + he.toString());
			throw new DataAccessException(he);
		}
	}

	/* (non-Javadoc)
	 * @see com.dalsara.commerce.daos.product.OptionGatewayDAO#loadAllOptionsInRange(int, int)
	 */
	public Collection loadAllOptionsInRange(int firstID, int lastID)
		throws Exception
	{
		if( log.isInfoEnabled() )
			log.info("Loading options within an id range: "+firstID+"-"+lastID);
		
		Collection items = null;
		Session session = getDaoFactory().startSession();
		try
		{
			Query q = getNamedQuery(session,"option.selectAllInRange");
			// Both bounds reach the query unchanged; nothing here checks that firstID is not above
			// lastID.
			q.setInteger("firstID",firstID);
			q.setInteger("lastID",lastID);
			items = new LinkedHashSet(q.list());
			return items;
		}
		catch(HibernateException he)
		{
			if( log.isErrorEnabled() )
				log.error("Hibernate error: " + he.toString());
			throw new DataAccessException(he);
		}
	}
}
