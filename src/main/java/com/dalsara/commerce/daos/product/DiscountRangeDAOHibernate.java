package com.dalsara.commerce.daos.product;

import com.dalsara.commerce.businessobjects.product.DiscountRange;
import com.dalsara.commerce.daos.core.BaseDAO;
import com.dalsara.commerce.daos.core.DAOInterface;
import com.dalsara.commerce.daos.core.DataAccessException;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.HibernateException;
import org.hibernate.Session;

/**
 * DAO for DiscountRange data manipulation.
 */
public class DiscountRangeDAOHibernate extends BaseDAO implements DAOInterface, DiscountRangeDAO
{
	static Log log = LogFactory.getLog(DiscountRangeDAOHibernate.class);
	/**
	 * The discount range every method below reads its ID from and replaces, so one instance works
	 * on one discount range at a time.
	 */
	private DiscountRange discountRange = null;
	
	public DiscountRange getDiscountRange()
	{
	    return discountRange;
	}
	public void setDiscountRange(DiscountRange discountRange)
	{
	    this.discountRange = discountRange;
	}
	
	/**
	 * Fill discountRange from DB
	 * @throws Exception
	 */
	public void loadDiscountRangeFromID() throws Exception
	{
		Session session = getDaoFactory().startSession();
		try
		{
			// The ID comes from the held discount range, so it must be set before this call.
			DiscountRange discountRange = (DiscountRange) session.get(DiscountRange.class,new Integer(getDiscountRange().getDiscountRangeID()));
			// Copies the loaded values into the caller's object before that object is replaced, so
			// references the caller kept also see the stored values.
			if( discountRange != null )
				PropertyUtils.copyProperties(getDiscountRange(), discountRange);
			setDiscountRange(discountRange);
		}
		catch(HibernateException he)
		{
			if( log.isErrorEnabled() ) 
				log.error("Hibernate error: " + he.toString());
			// Only Hibernate errors are wrapped; exceptions from the property copy propagate as
			// they are.
			throw new DataAccessException(he);
		}
	}

	
	/**
	 * Insert discountRange to DB (does not commit transaction)
	 * @throws DataAccessException
	 */
	public void insertDiscountRange() throws DataAccessException
	{
		// Leaves committing to the caller.
		insertDiscountRange(false);
	}
	
	/**
	 * Insert discountRange to DB (commits if specified)
	 * @param commit
	 * @throws DataAccessException
	 */
	public void insertDiscountRange(boolean commit) throws DataAccessException
	{
		Session session = getDaoFactory().startSession();
		try
		{
			session.save(getDiscountRange());
			if( commit )
				getDaoFactory().commitTransaction();
			// The cache is evicted only after the save, and any commit, succeed; a thrown error
			// skips it.
			evictCache();
		}
		catch(HibernateException he)
		{
			if( log.isErrorEnabled() ) 
				log.error("Hibernate error: " + he.toString());
			throw new DataAccessException(he);
		}
	}
	
	/**
	 * Update discountRange (does not commit transaction)
	 * @throws DataAccessException
	 */
	public void updateDiscountRange() throws DataAccessException
	{
		updateDiscountRange(false);
	}

	/**
	 * Update discountRange (commits if specified)
	 * @param commit
	 * @throws DataAccessException
	 */
	public void updateDiscountRange(boolean commit) throws DataAccessException
	{
		Session session = getDaoFactory().startSession();
		try
		{
			session.update(getDiscountRange());
			if( commit )
				getDaoFactory().commitTransaction();
		}
		catch(HibernateException he)
		{
			if( log.isErrorEnabled() ) 
				log.error("Hibernate error: " + he.toString());
			throw new DataAccessException(he);
		}
	}
	
	/**
	 * Delete discountRange from DB (does not commit transaction)
	 * @throws DataAccessException
	 */
	public void deleteDiscountRange() throws DataAccessException
	{
		deleteDiscountRange(false);
	}
	
	/**
	 * Delete discountRange from DB (commits if specified)
	 * @param commit
	 * @throws DataAccessException
	 */
	public void deleteDiscountRange(boolean commit) throws DataAccessException
	{
		Session session = getDaoFactory().startSession();
		try
		{
			// Replaces the held object with the session's instance for that ID, so only the
			// caller's ID matters and the delete acts on the session-owned instance. Afterwards
			// the getter returns that instance.
			setDiscountRange((DiscountRange)session.load(DiscountRange.class, new Integer(getDiscountRange().getDiscountRangeID())));
			session.delete(getDiscountRange());
			if( commit )
				getDaoFactory().commitTransaction();
			evictCache();
		}
		catch(HibernateException he)
		{
			if( log.isErrorEnabled() ) 
				log.error("Hibernate error: " + he.toString());
			throw new DataAccessException(he);
		}
	}

}
