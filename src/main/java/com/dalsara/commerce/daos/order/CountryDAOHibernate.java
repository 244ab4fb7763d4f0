/*
 * Hibernate DAO that works on the single Country held in its field: callers set it, call an
 * operation, and read it back. Each operation starts a session from the DAO factory and wraps
 * HibernateException in DataAccessException. Insert, update and delete commit only when passed
 * true, and their no-argument forms pass false. loadObject is the generic entry point: it looks up
 * by ID when the ID is nonzero and otherwise by code.
 */
package com.dalsara.commerce.daos.order;

import com.dalsara.commerce.businessobjects.order.Country;
import com.dalsara.commerce.daos.core.BaseDAO;
import com.dalsara.commerce.daos.core.DAOInterface;
import com.dalsara.commerce.daos.core.DataAccessException;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;

public class CountryDAOHibernate extends BaseDAO implements DAOInterface, CountryDAO
{
  static Log log = LogFactory.getLog(CountryDAOHibernate.class);
  /**
   * State shared by every operation; it must be set before any load, insert, update or delete.
   */
  private Country country = null;

  public Country getCountry()
  {
    return this.country;
  }

  public void setCountry(Country country)
  {
    this.country = country;
  }

  public void loadCountryFromID() throws Exception
  {
    Session session = getDaoFactory().startSession();
    try
    {
      // When the row is found, its values are copied into the caller's country object before the
      // field is replaced by the loaded record. When it is not found, the field becomes null.
      Country record = (Country) session.get(Country.class, new Integer(getCountry().getCountryID()));
      if(null != record)
        PropertyUtils.copyProperties(getCountry(), record);
      setCountry(record);
    }
    catch(HibernateException he)
    {
      if(log.isErrorEnabled()) log.error("Hibernate error: " + he.toString());
      throw new DataAccessException(he);
    }
  }

  /**
   * uniqueResult gives null when no row matches, which leaves the held country null. More than one
   * match raises a Hibernate error, which is wrapped like the others. Unlike the ID lookup, the
   * caller's object is not filled in.
   */
  public void loadCountryFromCode( ) throws DataAccessException
  {
    Session session = getDaoFactory().startSession();
    try
    {
      Query q = getNamedQuery(session, "country.selectCountryFromCode");
      q.setString( "code", getCountry().getCode() );
      Country loadedCountry = (Country) q.uniqueResult();
      setCountry(loadedCountry);
    }
    catch(HibernateException he)
    {
      if(log.isErrorEnabled()) log.error("Hibernate error: " + he.toString());
      throw new DataAccessException(he);
    }
  }

  public void insertCountry() throws DataAccessException
  {
    insertCountry(false);
  }

  /**
   * With commit false, the save stays pending in the factory's current transaction until someone
   * else commits it.
   */
  public void insertCountry(boolean commit) throws DataAccessException
  {
    Session session = getDaoFactory().startSession();
    try
    {
      session.save(getCountry());
      if(commit) getDaoFactory().commitTransaction();
    }
    catch(HibernateException he)
    {
      if(log.isErrorEnabled()) log.error("Hibernate error: " + he.toString());
      throw new DataAccessException(he);
    }
  }

  public void updateCountry() throws DataAccessException
  {
    updateCountry(false);
  }

  public void updateCountry(boolean commit) throws DataAccessException
  {
    Session session = getDaoFactory().startSession();
    try
    {
      session.update(getCountry());
      if(commit) getDaoFactory().commitTransaction();
    }
    catch(HibernateException he)
    {
      if(log.isErrorEnabled()) log.error("Hibernate error: " + he.toString());
      throw new DataAccessException(he);
    }
  }

  public void deleteCountry() throws DataAccessException
  {
    deleteCountry(false);
  }

  public void deleteCountry(boolean commit) throws DataAccessException
  {
    Session session = getDaoFactory().startSession();
    try
    {
      // The held country is replaced by the instance this session returns for the ID, so the
      // delete acts on an object the session owns rather than on the caller's detached copy.
      setCountry( (Country) session.load(Country.class, new Integer(getCountry().getCountryID())) );
      session.delete(getCountry());
      if(commit) getDaoFactory().commitTransaction();
    }
    catch(HibernateException he)
    {
      if(log.isErrorEnabled()) log.error("Hibernate error: " + he.toString());
      throw new DataAccessException(he);
    }
  }

  /**
   * Returns null when object is not a Country, when its ID is 0 and its code is null, or when the
   * lookup finds nothing. For example, ID 0 with code "US" takes the code lookup.
   */
  public Object loadObject(Object object) throws Exception
  {
    if(null != object && object instanceof Country)
    {
	    setCountry((Country)object);
	    if(0 != getCountry().getCountryID())
      {
        loadCountryFromID();
        return getCountry();
      }
      else
	    if(null != getCountry().getCode())
      {
	      loadCountryFromCode();

        return getCountry();
      }
    }
    return null;
  }
}
