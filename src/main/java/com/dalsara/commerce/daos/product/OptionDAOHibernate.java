/*
 * Stores one current Option, held in a field, through a Hibernate session from the DAO factory.
 * Lookups by ID, or by option code plus attribute ID, replace that field with the database's
 * instance. Writes commit only on request, inserts and deletes then call evictCache, and Hibernate
 * failures are logged and rethrown as DataAccessException. The Object-typed loadObject,
 * insertObject, updateObject and deleteObject check the argument's type, set the field and
 * delegate to the typed methods.
 */
package com.dalsara.commerce.daos.product;

import com.dalsara.commerce.businessobjects.product.Option;
import com.dalsara.commerce.daos.core.BaseDAO;
import com.dalsara.commerce.daos.core.DAOInterface;
import com.dalsara.commerce.daos.core.DataAccessException;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;

/**
 * DAO for Option data manipulation.
 */
public class OptionDAOHibernate extends BaseDAO implements DAOInterface, OptionDAO
{
	static Log log = LogFactory.getLog(OptionDAOHibernate.class);
	
	private Option option = null;
	
	public Option getOption()
	{
	    return option;
	}
	public void setOption(Option option)
	{
	    this.option = option;
	}
	
	/**
	 * Fill option from DB
	 * @throws Exception
	 */
	public void loadOptionFromID() throws Exception
	{
		Session session = getDaoFactory().startSession();
		try
		{
			// A missing row leaves the field null; a found row first has its values copied onto
			// the caller's object.
			Option option = (Option) session.get(Option.class,new Integer(getOption().getOptionID()));
			if( option != null )
				PropertyUtils.copyProperties(getOption(), option);
			setOption(option);
		}
		catch(HibernateException he)
		{
			if( log.isErrorEnabled() ) 
				log.error("Hibernate error: " + he.toString());
			throw new DataAccessException(he);
		}
	}

	
	/**
	 * Insert option to DB (does not commit transaction)
	 * @throws DataAccessException
	 */
	public void insertOption() throws DataAccessException
	{
		insertOption(false);
	}
	
	/**
	 * Insert option to DB (commits if specified)
	 * @param commit
	 * @throws DataAccessException
	 */
	public void insertOption(boolean commit) throws DataAccessException
	{
		Session session = getDaoFactory().startSession();
		try
		{
			session.save(getOption());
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
	 * Update option (does not commit transaction)
	 * @throws DataAccessException
	 */
	public void updateOption() throws DataAccessException
	{
		updateOption(false);
	}

	/**
	 * Update option (commits if specified)
	 * @param commit
	 * @throws DataAccessException
	 */
	public void updateOption(boolean commit) throws DataAccessException
	{
		Session session = getDaoFactory().startSession();
		try
		{
			session.update(getOption());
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
	 * Delete option from DB (does not commit transaction)
	 * @throws DataAccessException
	 */
	public void deleteOption() throws DataAccessException
	{
		deleteOption(false);
	}
	
	/**
	 * Delete option from DB (commits if specified)
	 * @param commit
	 * @throws DataAccessException
	 */
	public void deleteOption(boolean commit) throws DataAccessException
	{
		Session session = getDaoFactory().startSession();
		try
		{
			// The option is reloaded by ID so that delete acts on the session's instance, which
			// then stays as the current option.
			setOption((Option)session.load(Option.class, new Integer(getOption().getOptionID())));
			session.delete(getOption());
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
	 * Loads Option by CODE.
	 * @throws DataAccessException
	 */
	public void loadOptionFromCode() throws DataAccessException
	{
		Session session = getDaoFactory().startSession();
		
		try
		{
			// An option is matched by its code within an attribute, so both parameters come from
			// the current option; more than one match throws and is rethrown as
			// DataAccessException.
			Query q = getNamedQuery(session,"option.selectOptionFromCodeAndAttributeID");
			q.setString("optionCode", getOption().getOptionCode());
			q.setInteger("attributeID", getOption().getAttributeID());
			Option loadedOption =(Option) q.uniqueResult();
			setOption(loadedOption);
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
		if ((null!=object)&&(object instanceof Option))
		{
			setOption((Option)object);
			// The ID takes priority; the code lookup runs only when the code is non-null and the
			// attribute ID is non-zero, and otherwise the object comes back unchanged.
			if (0!=getOption().getOptionID())
				loadOptionFromID();
			else if (null!=getOption().getOptionCode() && 0!=getOption().getAttributeID())
				loadOptionFromCode();
			return getOption();
		}
		else
		{
			return null;
		}
	}
	
	public boolean deleteObject(Object object,boolean commit) throws Exception
	{
		if ((null!=object)&&(object instanceof Option))
		{
			setOption((Option)object);
			deleteOption(commit);
			// True means the delete was issued, and committed only if commit was set; false means
			// the argument was null or not an Option and nothing was done.
			return true;
		}
		else
		{
			return false;
		}
	}

	public Object insertObject(Object object, boolean commit) throws Exception
	{
		if ((null!=object)&&(object instanceof Option))
		{
			setOption((Option)object);
			insertOption(commit);
			// Returns the same object that was just saved, now persistent in the session.
			return getOption();
		}
		else
		{
			return null;
		}
	}
	public Object updateObject(Object object, boolean commit) throws Exception
	{
		if ((null!=object)&&(object instanceof Option))
		{
			setOption((Option)object);
			updateOption(commit);
			return getOption();
		}
		else
		{
			return null;
		}
	}

}
