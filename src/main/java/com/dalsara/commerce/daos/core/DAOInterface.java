package com.dalsara.commerce.daos.core;

import com.google.inject.Injector;
import com.dalsara.commerce.businessobjects.core.Settings;

import java.sql.Connection;
import java.util.Collection;
import java.util.Date;
import java.util.Map;
import java.util.Properties;

import javax.sql.DataSource;

import org.hibernate.Filter;

/**
 * Contract for every data access object. BaseDAOFactory.createDAOFromClassName creates one by
 * reflection, so an implementation needs an accessible no-argument constructor. It then calls
 * initialize with the factory's transfer map before returning the object. In the base factory that
 * map is null, so initialize must accept null unless the factory overrides getTransferMap.
 * Settings, data source, connection, factory, SQL map, injector and DAOUtils are all plain
 * settable properties here. Code that relies on them must make sure they are set before the load,
 * insert, update or delete methods are called.
 */
public interface DAOInterface {
  
  /* (non-Javadoc)
   * @see com.dalsara.commerce.daos.core.DAOInterface#initialize(java.util.Map)
   */
  public void initialize(Map transferMap) throws Exception;
  
  /* (non-Javadoc)
   * @see com.dalsara.commerce.daos.core.DAOInterface#getSettings()
   */
  public Settings getSettings();

  /* (non-Javadoc)
   * @see com.dalsara.commerce.daos.core.DAOInterface#setSettings(com.dalsara.commerce.businessobjects.core.Settings)
   */
  public void setSettings(Settings settings);
  
  /**
   * @return Returns the appComponents.
   */
  public Properties getAppComponents();

  /**
   * @param appComponents
   *            The appComponents to set.
   */
  public void setAppComponents(Properties appComponents);
  
  /* (non-Javadoc)
   * @see com.dalsara.commerce.daos.core.DAOInterface#getAppSettings()
   */
  public Properties getAppSettings();

  /* (non-Javadoc)
   * @see com.dalsara.commerce.daos.core.DAOInterface#setAppSettings(java.util.Properties)
   */
  public void setAppSettings(Properties appSettings);
  
  /* (non-Javadoc)
   * @see com.dalsara.commerce.daos.core.DAOInterface#getConnection()
   */
  public Connection getConnection();
  
  /* (non-Javadoc)
   * @see com.dalsara.commerce.daos.core.DAOInterface#setConnection(java.sql.Connection)
   */
  public void setConnection(Connection connection);

  /* (non-Javadoc)
   * @see com.dalsara.commerce.daos.core.DAOInterface#getDataSource()
   */
  public DataSource getDataSource();
  
  /* (non-Javadoc)
   * @see com.dalsara.commerce.daos.core.DAOInterface#setDataSource(javax.sql.DataSource)
   */
  public void setDataSource(DataSource dataSource);
  
  /* (non-Javadoc)
   * @see com.dalsara.commerce.daos.core.DAOInterface#getDaoFactory()
   */
  public DAOFactory getDaoFactory();

  /* (non-Javadoc)
   * @see com.dalsara.commerce.daos.core.DAOInterface#setDaoFactory(com.dalsara.commerce.daos.core.DAOFactory)
   */
  public void setDaoFactory(DAOFactory daoFactory);
  
  /* (non-Javadoc)
   * @see com.dalsara.commerce.daos.core.DAOInterface#getSqlMap()
   */
  public Map getSqlMap();

  /* (non-Javadoc)
   * @see com.dalsara.commerce.daos.core.DAOInterface#setSqlMap(java.util.Map)
   */
  public void setSqlMap(Map sqlMap);
  
  /**
   * @return Returns the injector.
   */
  public Injector getInjector();

  /**
   * @param injector
   *            The injector to set.
   */
  public void setInjector(Injector injector);

  /**
   * @return Returns the daoUtils.
   */
  public DAOUtils getDAOUtils();

  /**
   * @param daoUtils
   *            The daoUtils to set.
   */
  public void setDAOUtils(DAOUtils daoUtils);

  /* (non-Javadoc)
   * @see com.dalsara.commerce.daos.core.DAOInterface#loadObject(java.lang.Object)
   */
  public Object loadObject(Object object) throws Exception;
  
  /* (non-Javadoc)
   * @see com.dalsara.commerce.daos.core.DAOInterface#updateObject(java.lang.Object, boolean)
   */
  public Object updateObject(Object object, boolean shouldFlush) throws Exception;
  
  /* (non-Javadoc)
   * @see com.dalsara.commerce.daos.core.DAOInterface#deleteObject(java.lang.Object, boolean)
   */
  public boolean deleteObject(Object object, boolean shouldFlush) throws Exception;
  
  /* (non-Javadoc)
   * @see com.dalsara.commerce.daos.core.DAOInterface#insertObject(java.lang.Object, boolean)
   */
  public Object insertObject(Object object, boolean shouldFlush) throws Exception;
  
  /* (non-Javadoc)
   * @see com.dalsara.commerce.daos.core.DAOInterface#loadAll()
   */
  public Collection loadAll() throws Exception;
  
  /**
   * Loads a set of Objects based on the Filter which is passed in.
   * <br><br>
   * Example:
   * <br>
   * Session session = sessionFactory.openSession();
   * Filter filter = session.enableFilter("effectiveDate");
   * filter.setParameter("asOfDate", date);
   * List result = session.createQuery("from Employee as e where e.salary > :targetSalary")
   * .setLong("targetSalary", new Long(1000000))
   * .list();
   * <br><br>
   * To use filters two steps are required:
   * Define the filter and its parameters
   * Attach the filter to a class or a collection
   * A filter definition is defined using the <filter-def/> element inside a <hibernate-mapping/>
   * element:
   * <filter-def name="myFilter">
   * <filter-param name="myFilterParam" type="string"/>
   * </filter-def>
   * You can then attach the filter to a class: 
   * <class name="myClass" ...>
   * ...
   * <filter name="myFilter" condition=":myFilterParam = MY_FILTERED_COLUMN"/>
   * </class>
   * @param filter 
   * @return A collection of Objects
   * @throws Exception 
   */
  public Collection loadAll(Filter filter) throws Exception;
  
  /**
   * Method to format a date depending on the locale.
   * 
   * @param date
   * @return a String representation of the Date that was passed in.
   */
  public String formatDateTime(Date date);
  
  /**
   * Method to parse a date from a String depending on the locale.
   * 
   * @param dateTime
   * @return the Date parsed from the String that was passed in.
   * @throws Exception
   */
  public Date parseDateTime(String dateTime) throws Exception;
}
