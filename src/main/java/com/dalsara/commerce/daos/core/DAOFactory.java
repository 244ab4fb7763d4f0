package com.dalsara.commerce.daos.core;

import com.google.inject.Injector;
import com.dalsara.commerce.businessobjects.core.Settings;

import java.util.Properties;

import javax.sql.DataSource;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.SessionFactory;

/**
 * Contract for the object that configures persistence and hands out DAOs and Hibernate sessions.
 * BaseDAOFactory uses the database type in two ways. It lowercases the type to pick the
 * sql_<type>.properties file. It also appends the type unchanged as a class-name suffix when
 * resolving a DAO, so one value must suit both the file name and the class name. BaseDAOFactory
 * does not implement the injector accessors or createDAO(Class), so every concrete factory must
 * provide them. Among the session and transaction methods, only commit declares a checked
 * exception, HibernateException. Any other failure in those methods has to be an unchecked
 * exception.
 */
public interface DAOFactory {
  
  /**
   * @return the DataSource looked up through JNDI.
   */
  public DataSource getJndiDataSource() throws Exception;
  
  /**
   * @return a String containing the type of database for which this DAOFactory is configured.
   */
  public String getDatabaseType();
  
  /**
   * @param databaseType a String containing the type of database for which this DAOFactory is configured.
   */
  public void setDatabaseType(String databaseType);
  
  /* (non-Javadoc)
   * @see com.dalsara.commerce.daos.core.DAOFactory#getSettings()
   */
  public Settings getSettings();

  /* (non-Javadoc)
   * @see com.dalsara.commerce.daos.core.DAOFactory#setSettings(com.dalsara.commerce.businessobjects.core.Settings)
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

  /**
   * @return Returns the appComponentsDefaults.
   */
  public Properties getAppComponentsDefaults();

  /**
   * @param appComponentsDefaults
   *            The appComponentsDefaults to set.
   */
  public void setAppComponentsDefaults(Properties appComponentsDefaults);

  /* (non-Javadoc)
   * @see com.dalsara.commerce.daos.core.DAOFactory#getAppSettings()
   */
  public Properties getAppSettings();

  /* (non-Javadoc)
   * @see com.dalsara.commerce.daos.core.DAOFactory#setAppSettings(java.util.Properties)
   */
  public void setAppSettings(Properties appSettings);
  
  /* (non-Javadoc)
   * @see com.dalsara.commerce.daos.core.DAOFactory#getHibernateSettings()
   */
  public Properties getHibernateSettings();

  /* (non-Javadoc)
   * @see com.dalsara.commerce.daos.core.DAOFactory#setHibernateSettings(java.util.Properties)
   */
  public void setHibernateSettings(Properties hibernateSettings);
  
  /**
   * @return Returns the injector.
   */
  public Injector getInjector();

  /**
   * @param injector
   *            The injector to set.
   */
  public void setInjector(Injector injector);
  
  /* (non-Javadoc)
   * @see com.dalsara.commerce.daos.core.DAOFactory#getSessionFactory()
   */
  public SessionFactory getSessionFactory();

  /* (non-Javadoc)
   * @see com.dalsara.commerce.daos.core.DAOFactory#setSessionFactory(org.hibernate.SessionFactory)
   */
  public void setSessionFactory(SessionFactory sessionFactory);
  
  /* (non-Javadoc)
   * @see com.dalsara.commerce.daos.core.DAOFactory#initialize()
   */
  public void initialize() throws Exception;

  /* (non-Javadoc)
   * @see com.dalsara.commerce.daos.core.DAOFactory#createDAO(java.lang.String)
   */
  public Object createDAO(final String type) throws Exception;
  
  /* (non-Javadoc)
   * @see com.dalsara.commerce.daos.core.DAOFactory#createDAOFromClassName(java.lang.String)
   */
  public Object createDAOFromClassName(final String className) throws Exception;
  
  /* (non-Javadoc)
   * @see com.dalsara.commerce.daos.core.DAOFactory#createDAO(java.lang.Class)
   */
  public <T> T createDAO(Class<T> clazz);

  /* (non-Javadoc)
   * @see com.dalsara.commerce.daos.core.DAOFactory#startSession()
   */
  public Session startSession();

  /* (non-Javadoc)
   * @see com.dalsara.commerce.daos.core.DAOFactory#getSession()
   */
  public Session getSession();

  /* (non-Javadoc)
   * @see com.dalsara.commerce.daos.core.DAOFactory#closeSession()
   */
  public void closeSession();

  /* (non-Javadoc)
   * @see com.dalsara.commerce.daos.core.DAOFactory#beginTransaction()
   */
  public void beginTransaction();

  /* (non-Javadoc)
   * @see com.dalsara.commerce.daos.core.DAOFactory#commitTransaction()
   */
  public void commitTransaction() throws HibernateException;

  /* (non-Javadoc)
   * @see com.dalsara.commerce.daos.core.DAOFactory#rollbackTransactionKeepingSessionOpen()
   */
  public void rollbackTransactionKeepingSessionOpen();

  /* (non-Javadoc)
   * @see com.dalsara.commerce.daos.core.DAOFactory#rollbackTransaction()
   */
  public void rollbackTransaction();

  /* (non-Javadoc)
   * @see com.dalsara.commerce.daos.core.DAOFactory#evictCache()
   */
  public void evictCache();

}
