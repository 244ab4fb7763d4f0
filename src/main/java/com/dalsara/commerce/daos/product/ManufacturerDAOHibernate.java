/*
 * Stores manufacturers through a Hibernate session from the DAO factory, working on a single
 * current Manufacturer held in a field. Callers set that object, then load it by ID or by code,
 * insert, update or delete it, or fill its product set. Each lookup replaces the field with what
 * the database returned. Inserts and deletes call evictCache after the optional commit, and
 * Hibernate failures are logged and rethrown as DataAccessException.
 */
package com.dalsara.commerce.daos.product;

import com.dalsara.commerce.businessobjects.product.Manufacturer;
import com.dalsara.commerce.daos.core.BaseDAO;
import com.dalsara.commerce.daos.core.DataAccessException;

import java.util.LinkedHashSet;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;

/**
 * DAO for Manufacturer data manipulation.
 */
public class ManufacturerDAOHibernate extends BaseDAO implements ManufacturerDAO
{
	static Log log = LogFactory.getLog(ManufacturerDAOHibernate.class);
	/**
	 * Every method reads its keys from this field and most replace it, so after a call it holds
	 * the loaded or persisted instance, or null when a lookup finds nothing.
	 */
	private Manufacturer manufacturer = null;
	
	public Manufacturer getManufacturer()
	{
	    return manufacturer;
	}
	public void setManufacturer(Manufacturer manufacturer)
	{
	    this.manufacturer = manufacturer;
	}
	
	/**
	 * Fill manufacturer from DB
	 * @throws Exception
	 */
	public void loadManufacturerFromID() throws Exception
	{
		if( log.isInfoEnabled() )
			log.info("Loading manufacturer: "+getManufacturer().getCode());

		Session session = getDaoFactory().startSession();
		try
		{
			// get returns null rather than throwing when no row has this ID, and in that case the
			// field ends up null.
			Manufacturer manufacturer = (Manufacturer) session.get(Manufacturer.class, new Integer(getManufacturer().getManufacturerID()));
			if (manufacturer!=null)
			{
				// When a row is found, its values are copied onto the caller's object, so a
				// reference the caller kept also sees them, before the field switches to the
				// session's instance.
				PropertyUtils.copyProperties(getManufacturer(), manufacturer);
			}
			setManufacturer(manufacturer);
		}
		catch(HibernateException he)
		{
			if( log.isErrorEnabled() )
				log.error("Hibernate error: " + he.toString());
		    throw new DataAccessException(he);
		}
	}

	/**
	 * Load Manufacturer by matching <code>code</code> and set it as the current manufacturer
	 */
	public void loadManufacturer() throws DataAccessException
	{
		Session session = getDaoFactory().startSession();
		try
		{
			// uniqueResult yields null when no manufacturer has this code, and throws a
			// HibernateException, rethrown as DataAccessException, when more than one does.
			Query q = getNamedQuery(session,"manufacturer.selectFromCode");
			q.setString("code",getManufacturer().getCode());
		    q.setCacheable(true);
			Manufacturer loadedManufacturer = (Manufacturer) q.uniqueResult();
			setManufacturer(loadedManufacturer);
		}
		catch(HibernateException he)
		{
			if( log.isErrorEnabled() )
				log.error("Hibernate error: " + he.toString());
			throw new DataAccessException(he);
		}
	}

	/**
	 * Insert manufacturer to DB (does not commit transaction)
	 * @throws DataAccessException
	 */
	public void insertManufacturer() throws DataAccessException
	{
		insertManufacturer(false);
	}
	
	/**
	 * Insert manufacturer to DB (commits if specified)
	 * @param commit
	 * @throws DataAccessException
	 */
	public void insertManufacturer(boolean commit) throws DataAccessException
	{
		Session session = getDaoFactory().startSession();
		try
		{
			session.save(getManufacturer());
			// Without commit, the save stays inside whatever transaction the factory has open
			// until the caller commits it.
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
	
	/**
	 * Update manufacturer (does not commit transaction)
	 * @throws DataAccessException
	 */
	public void updateManufacturer() throws DataAccessException
	{
		updateManufacturer(false);
	}

	/**
	 * Update manufacturer (commits if specified)
	 * @param commit
	 * @throws DataAccessException
	 */
	public void updateManufacturer(boolean commit) throws DataAccessException
	{
		Session session = getDaoFactory().startSession();
		try
		{
			session.update(getManufacturer());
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
	 * Delete manufacturer from DB (does not commit transaction)
	 * @throws DataAccessException
	 */
	public void deleteManufacturer() throws DataAccessException
	{
		deleteManufacturer(false);
	}
	
	/**
	 * Delete manufacturer from DB (commits if specified)
	 * @param commit
	 * @throws DataAccessException
	 */
	public void deleteManufacturer(boolean commit) throws DataAccessException
	{
		Session session = getDaoFactory().startSession();
		try
		{
			// Reloading by ID swaps the field for the session's own instance, so delete acts on a
			// persistent object even when the caller's copy was detached, and getManufacturer
			// returns that instance afterwards.
			setManufacturer((Manufacturer)session.load(Manufacturer.class, new Integer(getManufacturer().getManufacturerID())));
			session.delete(getManufacturer());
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

	/**
	 * Loads the products of the current manufacturer into it.
	 */
	public void loadProducts()
		throws DataAccessException
	{
		if( log.isInfoEnabled() )
			log.info("Loading products: "+getManufacturer().getCode());

		Session session = getDaoFactory().startSession();
		try
		{
			Query q = getNamedQuery(session,"manufacturer.selectProductList");
			q.setInteger("manufacturerID", getManufacturer().getManufacturerID());
			q.setCacheable(true);
			// The LinkedHashSet keeps the query's row order and drops any entry equal to an
			// earlier one before it replaces the manufacturer's product set.
			getManufacturer().setProducts(new LinkedHashSet(q.list()));
		}
		catch(HibernateException he)
		{
			if( log.isErrorEnabled() ) 
				log.error("Hibernate error: " + he.toString());
			throw new DataAccessException(he);
		}
	}

	public Object loadObject(Object object) throws Exception
	{
		if ((null!=object)&&(object instanceof Manufacturer))
		{
			setManufacturer((Manufacturer)object);
			// The ID takes priority over the code: ID 7 with a code loads by ID, ID 0 with a code
			// loads by code, and ID 0 with no code returns the passed object unchanged.
			if (0!=manufacturer.getManufacturerID())
				loadManufacturerFromID();
			else if (null!=manufacturer.getCode())
				loadManufacturer();
			return getManufacturer();
		}
		else
		{
			// A null or non-Manufacturer argument yields null and leaves the current manufacturer
			// as it was.
			return null;
		}
	}
	
}
