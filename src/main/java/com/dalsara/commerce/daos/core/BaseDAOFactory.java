package com.dalsara.commerce.daos.core;

import com.dalsara.commerce.businessobjects.core.Settings;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.SessionFactory;

/**
 * Default DAOFactory that holds configuration values and supplies the shared lookup logic: layered
 * SQL property loading and DAO creation by class name. Every data source, session and transaction
 * hook here does nothing or returns null, so a subclass must override those before DAOs or
 * sessions can be used.
 */
public abstract class BaseDAOFactory implements DAOFactory {
  static Log log = LogFactory.getLog(BaseDAOFactory.class);
  private Map sqlMap = null;

  /**
   * @return Returns a map that contains all of the sql statements used for persistence.
   */
  public Map getSqlMap() {
    return sqlMap;
  }

  /**
   * @param sqlMap a map that contains all of the sql statements used for persistence.
   */
  public void setSqlMap(Map sqlMap) {
    this.sqlMap = sqlMap;
  }
  
  /**
   * A StringTokenizer can be walked only once. After one caller has consumed the tokens, every
   * later caller sees hasMoreTokens() as false unless a fresh tokenizer is set.
   */
  private StringTokenizer moduleList = null;
  
  /**
   * @return A tokenizer containing the list of included modules.
   */
  public StringTokenizer getModuleList() {
    return moduleList;
  }
  
  /**
   * @param moduleList a tokenizer containing the list of included modules.
   */
  public void setModuleList(StringTokenizer moduleList) {
    this.moduleList = moduleList;
  }
  
  /**
   * This field is static and public, so one value is shared by every factory in the class loader,
   * and the instance setter below overwrites it for all of them. The default names twelve modules,
   * separated by commas.
   */
  public static String moduleListString = "core,product,order,customer,administrator,tax,shipping,importexport,payment,quartz,email,envers";
  
  public String getModuleListString() {
    return moduleListString;
  }
  
  public void setModuleListString(String moduleList) {
    moduleListString = moduleList;
  }
  
  private DataSource dataSource = null;
  
  /**
   * @return Returns the dataSource.
   */
  public DataSource getDataSource() {
    return dataSource;
  }
  
  /**
   * @param dataSource The dataSource to set.
   */
  public void setDataSource(DataSource dataSource) {
    this.dataSource = dataSource;
  }
  
  private String dataSourceName = null;
  
  /**
   * @return Returns the dataSourceName.
   */
  public String getDataSourceName() {
    return dataSourceName;
  }
  
  /**
   * @param dataSourceName The dataSourceName to set.
   */
  public void setDataSourceName(String dataSourceName) {
    this.dataSourceName = dataSourceName;
  }
  
  private String jndiContext = null;
  
  /**
   * @return Returns the jndiContext.
   */
  public String getJndiContext() {
    return jndiContext;
  }
  
  /**
   * @param jndiContext The jndiContext to set.
   */
  public void setJndiContext(String jndiContext) {
    this.jndiContext = jndiContext;
  }
  
  private String databaseDriver = null;
  
  /**
   * @return Returns the databaseDriver.
   */
  public String getDatabaseDriver() {
    return databaseDriver;
  }
  
  /**
   * @param databaseDriver The databaseDriver to set.
   */
  public void setDatabaseDriver(String databaseDriver) {
    this.databaseDriver = databaseDriver;
  }
  
  private String databaseURL = null;

  /**
   * @return Returns the databaseURL.
   */
  public String getDatabaseURL() {
    return databaseURL;
  }

  /**
   * @param databaseURL The databaseURL to set.
   */
  public void setDatabaseURL(String databaseURL) {
    this.databaseURL = databaseURL;
  }

  private String databaseUserName = null;
  
  /**
   * @return Returns the databaseUserName.
   */
  public String getDatabaseUserName() {
    return databaseUserName;
  }
  
  /**
   * @param databaseUserName The databaseUserName to set.
   */
  public void setDatabaseUserName(String databaseUserName) {
    this.databaseUserName = databaseUserName;
  }
  
  private String databasePassword = null;
  
  /**
   * @return Returns the databasePassword.
   */
  public String getDatabasePassword() {
		return databasePassword;
	}
  
  /**
   * @param databasePassword The databasePassword to set.
   */
  public void setDatabasePassword(String databasePassword) {
		this.databasePassword = databasePassword;
	}
  
  private String databaseType = null;

  /* (non-Javadoc)
   * @see com.dalsara.commerce.daos.core.DAOFactory#getDatabaseType()
   */
  public String getDatabaseType() {
    return databaseType;
  }

  /* (non-Javadoc)
   * @see com.dalsara.commerce.daos.core.DAOFactory#setDatabaseType(java.lang.String)
   */
  public void setDatabaseType(String databaseType) {
    this.databaseType = databaseType;
  }
  
  /**
   * The pool limits below are kept as raw strings. Nothing in this class parses or range-checks
   * them, so any conversion to numbers happens in a subclass.
   */
  private String maxIdle = null;
  
  /**
   * @return Returns the maxIdle.
   */
  public String getMaxIdle() {
		return maxIdle;
	}
  
  /**
   * @param maxIdle The maxIdle to set.
   */
  public void setMaxIdle(String maxIdle) {
		this.maxIdle = maxIdle;
	}
  
  private String maxActive = null;
  
  /**
   * @return Returns the maxActive.
   */
  public String getMaxActive() {
		return maxActive;
	}
  
  /**
   * @param maxActive The maxActive to set.
   */
  public void setMaxActive(String maxActive) {
		this.maxActive = maxActive;
	}
  
  private String maxWait = null;
  
  /**
   * @return Returns the maxWait.
   */
  public String getMaxWait() {
		return maxWait;
	}
  
  /**
   * @param maxWait The maxWait to set.
   */
  public void setMaxWait(String maxWait) {
		this.maxWait = maxWait;
	}
  
  private String removeAbandoned = null;

  /**
   * @return Returns the removeAbandoned.
   */
  public String getRemoveAbandoned() {
    return removeAbandoned;
  }

  /**
   * @param removeAbandoned The removeAbandoned to set.
   */
  public void setRemoveAbandoned(String removeAbandoned) {
    this.removeAbandoned = removeAbandoned;
  }
  
  private String removeAbandonedTimeout = null;

  /**
   * @return Returns the removeAbandonedTimeout.
   */
  public String getRemoveAbandonedTimeout() {
    return removeAbandonedTimeout;
  }

  /**
   * @param removeAbandonedTimeout The removeAbandonedTimeout to set.
   */
  public void setRemoveAbandonedTimeout(String removeAbandonedTimeout) {
    this.removeAbandonedTimeout = removeAbandonedTimeout;
  }
  
  private String paymentPrivateKeyFile = null;
  
  /**
   * @return Returns a string representing the path and file name of this application's private key.
   */
  public String getPaymentPrivateKeyFile() {
		return paymentPrivateKeyFile;
	}

  /**
   * @param paymentPrivateKeyFile a string representing the path and file name of this application's private key.
   */
  public void setPaymentPrivateKeyFile(String paymentPrivateKeyFile) {
		this.paymentPrivateKeyFile = paymentPrivateKeyFile;
	}
  
  private String paymentPublicKeyFile = null;
  
  /**
   * @return Returns a string representing the path and file name of the public key of the receiving payment application.
   */
  public String getPaymentPublicKeyFile() {
		return paymentPublicKeyFile;
	}

  /**
   * @param paymentPublicKeyFile a string representing the path and file name of the public key of the receiving payment application.
   */
  public void setPaymentPublicKeyFile(String paymentPublicKeyFile) {
		this.paymentPublicKeyFile = paymentPublicKeyFile;
	}
  
  private String twoWayKeyFile = null;
  
  /**
   * @return The location of the two-way key used for encrypting data.
   */
  public String getTwoWayKeyFile() {
    return twoWayKeyFile;
  }

  /**
   * @param twoWayKeyFile The location of the two-way key used for encrypting data.
   */
  public void setTwoWayKeyFile(String twoWayKeyFile) {
    this.twoWayKeyFile = twoWayKeyFile;
  }
  
  private Settings settings = null;
  
  /**
   * @return Returns the class containing the system settings.
   */
  public Settings getSettings() {
    return settings;
  }
  
  /**
   * @param settings a class containing the system settings.
   */
  public void setSettings(Settings settings) {
    this.settings = settings;
  }

  /**
   * These initialization hooks do nothing here; a subclass that needs settings, SQL properties or
   * a data source must override the relevant one.
   */
  public void initialize() throws Exception {
    // does nothing
  }
  
  public void initialize(String settingsLocation) throws Exception {
    // do nothing
  }
  
  public void initializeSQLProperties() throws Exception {
    // do nothing
  }
  
  public void initializeSettings(String settingsLocation) {
    // do nothing
  }
  
  /**
   * Builds one module's SQL statements as a chain of three layers under resources/<module>/. The
   * layers are sql.properties, then sql_<type>.properties, then sql-custom.properties, and each
   * later file uses the earlier result as its defaults. getProperty therefore prefers the custom
   * value, then the database-specific one, then the generic one. A layer that fails to load is
   * skipped. If none of the three loads, the result is null.
   */
  public Properties getProperties(String databaseType, String module) throws Exception {
    Properties returnedProperties = null;
    Properties databaseProperties = null;
    Properties customProperties = null;
    String pathToDefault = "resources/" + module + "/sql.properties";
    // The type is lowercased only for the file name: type "Abc" with module "order" reads
    // resources/order/sql_abc.properties. A null database type throws NullPointerException here.
    String pathToDBProperties = "resources/" + module + "/sql_" + getDatabaseType().toLowerCase() + ".properties";
    String pathToCustom = "resources/" + module + "/sql-custom.properties";
    
    // load the default sql statements from the file
    returnedProperties = loadProperties(pathToDefault);
    
    // load the database supplied sql statements
    databaseProperties = loadProperties(pathToDBProperties, returnedProperties);
    // A null result means this layer was absent or unreadable, so the previous chain stays in
    // effect. The custom layer below follows the same rule.
    if (databaseProperties != null) {
      if (log.isInfoEnabled()) {
        log.info("Loading sql statements for module: " + module + "; database type: " + databaseType);
      }
      returnedProperties = databaseProperties;
    }
    
    // load the custom properties file
    customProperties = loadProperties(pathToCustom, returnedProperties);
    if (customProperties != null) {
      if (log.isInfoEnabled()) {
        log.info("Loading sql-custom.properties file for module: " + module);
      }
      returnedProperties = customProperties;
    }
    
    return returnedProperties;
  }
  
  /**
   * This method loads the sql statements for a specific module into the system without any defaults.
   * 
   * @param path the path to the module that you want.
   * @return a properties file that contains the sql statements for the requested database type.
   */
  public Properties loadProperties(String path) {
    // Loads one classpath resource with no defaults. When the resource is missing or unreadable,
    // this logs the error and returns null; callers take that null to mean the file is absent.
    InputStream is = null;
    is = this.getClass().getClassLoader().getResourceAsStream(path);
    Properties properties = null;
    // A resource that is not found gives a null stream. The buffered wrapper accepts the null but
    // throws IOException on the first read, so the failure lands in the catch below instead of
    // here.
    BufferedInputStream bis = new BufferedInputStream(is);
    try {
      properties = new Properties();
      properties.load(bis);
      bis.close();
      is.close();
      is = null;
      bis = null;
    } catch (IOException e) {
      properties = null;
      log.error(e.toString(), e);
      is = null;
      bis = null;
    } finally {
      is = null;
      bis = null;
    }
    
    return properties;
  }
  
  /**
   * This method loads the sql statements using defaults from properties which are
   * passed in.  This is also used by other methods which need properties files using defaults.
   * 
   * @param path the path to the module that you want.
   * @param defaultProperties the properties to use as the defaults.
   * @return a properties file that contains the sql statements for the requested database type.
   */
  public Properties loadProperties(String path, Properties defaultProperties) {
    // The failure handling matches loadProperties(String). A missing or unreadable resource gives
    // null, not an empty layer over the defaults.
    InputStream is = null;
    is = this.getClass().getClassLoader().getResourceAsStream(path);
    Properties properties = null;
    BufferedInputStream bis = new BufferedInputStream(is);
    try {
      // The defaults are linked, not copied. getProperty and propertyNames fall back to them,
      // while get, keySet and entrySet see only this file's keys. Later changes to the defaults
      // object also show through this one.
      properties = new Properties(defaultProperties);
      properties.load(bis);
      bis.close();
      is.close();
      is = null;
      bis = null;
    } catch (IOException e) {
      properties = null;
      log.error(e.toString(), e);
      is = null;
      bis = null;
    } finally {
      is = null;
      bis = null;
    }
    
    return properties;
  }

  public void initializeDataSource() throws Exception {
    // do nothing
  }

  /* (non-Javadoc)
   * @see com.dalsara.commerce.daos.core.DAOFactory#getJndiDataSource()
   */
  public DataSource getJndiDataSource() throws Exception {
    return null;
  }
  
  /**
   * @return a pooled DataSource.
   * @throws Exception
   */
  public DataSource getPooledDataSource() throws Exception {
    return null;
  }

  public Map getTransferMap() {
    // DAOs built by createDAOFromClassName receive this value in initialize, so they get null
    // unless a subclass overrides it.
    return null;
  }
  
  public Object createSettingsDAO() throws Exception {
    return null;
  }

  /* (non-Javadoc)
    * @see com.dalsara.commerce.daos.core.DAOFactory#createDAO(java.lang.String)
    */
   public Object createDAO(String type) throws Exception {
    return null;
  }

  /* (non-Javadoc)
   * @see com.dalsara.commerce.daos.core.DAOFactory#createDAOFromClassName(java.lang.String)
   */
  public Object createDAOFromClassName(String className) throws Exception {
    // A null class name yields null rather than an exception, so callers must check the result.
    if (className == null) {
      return null;
    }

    // Three names are tried in order. For example, "x.FooDAO" with database type "Abc" tries
    // x.FooDAOAbc, then x.FooDAOBasic, then x.FooDAO. The type is appended unchanged, so its case
    // must match the class name, and a null type appends "null". If the last lookup also fails,
    // its ClassNotFoundException propagates to the caller.
    Class classDefinition = null;
    // try to create the dao based upon database dependencies
    try {
      classDefinition = Class.forName(className + getDatabaseType());
      if (log.isDebugEnabled()) {
        log.debug("Found implementing class: " + className + getDatabaseType());
      }
    } catch (ClassNotFoundException cnfe) {
      // if no dao is found for the database test if a "Basic" dao exists for this type of object
      try {
        classDefinition = Class.forName(className + "Basic");
        if (log.isDebugEnabled()) {
          log.debug("Found implementing class: " + className + "Basic");
        }
      } catch (ClassNotFoundException cnfe2) {
        // if no dao is found for this type of data, use the generic dao 
        // which may or may not have the actual implementing class for a data access object
        classDefinition = Class.forName(className);
        if (log.isDebugEnabled()) {
          log.debug("Found implementing class: " + className);
        }
      }
    }
    // newInstance needs an accessible no-argument constructor. The cast below throws
    // ClassCastException if the resolved class does not implement DAOInterface.
    Object object = classDefinition.newInstance();
    DAOInterface dao = (DAOInterface) object;
    // Every DAO is initialized before it is returned, so this path never hands out an
    // uninitialized instance.
    dao.initialize(getTransferMap());
    return dao;
  }
  
  private Properties appSettings = null;

  /* (non-Javadoc)
   * @see com.dalsara.commerce.daos.core.DAOFactory#getAppSettings()
   */
  public Properties getAppSettings() {
    return appSettings;
  }

  /* (non-Javadoc)
   * @see com.dalsara.commerce.daos.core.DAOFactory#setAppSettings(java.util.Properties)
   */
  public void setAppSettings(Properties appSettings) {
    this.appSettings = appSettings;
  }
  
  private Properties appComponents = null;

  /* (non-Javadoc)
   * @see com.dalsara.commerce.daos.core.DAOFactory#getAppComponents()
   */
  public Properties getAppComponents() {
    return appComponents;
  }

  /* (non-Javadoc)
   * @see com.dalsara.commerce.daos.core.DAOFactory#setAppComponents(java.util.Properties)
   */
  public void setAppComponents(Properties appComponents) {
    this.appComponents = appComponents;
  }
  
  private Properties appComponentsDefaults = null;

  /* (non-Javadoc)
   * @see com.dalsara.commerce.daos.core.DAOFactory#getAppComponentsDefaults()
   */
  public Properties getAppComponentsDefaults() {
    return appComponentsDefaults;
  }

  /* (non-Javadoc)
   * @see com.dalsara.commerce.daos.core.DAOFactory#setAppComponentsDefaults(java.util.Properties)
   */
  public void setAppComponentsDefaults(Properties appComponentsDefaults) {
    this.appComponentsDefaults = appComponentsDefaults;
  }
  
  private Properties hibernateSettings = null;

  /* (non-Javadoc)
   * @see com.dalsara.commerce.daos.core.DAOFactory#getHibernateSettings()
   */
  public Properties getHibernateSettings() {
    return hibernateSettings;
  }

  /* (non-Javadoc)
   * @see com.dalsara.commerce.daos.core.DAOFactory#setHibernateSettings(java.util.Properties)
   */
  public void setHibernateSettings(Properties hibernateSettings) {
    this.hibernateSettings = hibernateSettings;
  }

  private SessionFactory sessionFactory = null;

  /* (non-Javadoc)
   * @see com.dalsara.commerce.daos.core.DAOFactory#getSessionFactory()
   */
  public SessionFactory getSessionFactory() {
    return sessionFactory;
  }

  /* (non-Javadoc)
   * @see com.dalsara.commerce.daos.core.DAOFactory#setSessionFactory(org.hibernate.SessionFactory)
   */
  public void setSessionFactory(SessionFactory sessionFactory) {
    this.sessionFactory = sessionFactory;
  }
  
  /* (non-Javadoc)
   * @see com.dalsara.commerce.daos.core.DAOFactory#startSession()
   */
  public Session startSession() {
    // The base factory has no session, so callers receive null until a subclass provides Hibernate
    // session handling.
    return null;
  }

  /* (non-Javadoc)
   * @see com.dalsara.commerce.daos.core.DAOFactory#getSession()
   */
  public Session getSession() {
    return null;
  }

  /* (non-Javadoc)
   * @see com.dalsara.commerce.daos.core.DAOFactory#closeSession()
   */
  public void closeSession() {
    // do nothing
  }

  /* (non-Javadoc)
   * @see com.dalsara.commerce.daos.core.DAOFactory#beginTransaction()
   */
  public void beginTransaction() {
    // do nothing
  }

  /* (non-Javadoc)
   * @see com.dalsara.commerce.daos.core.DAOFactory#commitTransaction()
   */
  public void commitTransaction() throws HibernateException {
    // do nothing    
  }

  /* (non-Javadoc)
   * @see com.dalsara.commerce.daos.core.DAOFactory#rollbackTransactionKeepingSessionOpen()
   */
  public void rollbackTransactionKeepingSessionOpen() {
    // do nothing
  }

  /* (non-Javadoc)
   * @see com.dalsara.commerce.daos.core.DAOFactory#rollbackTransaction()
   */
  public void rollbackTransaction() {
    // do nothing    
  }

  /* (non-Javadoc)
   * @see com.dalsara.commerce.daos.core.DAOFactory#evictCache()
   */
  public void evictCache() {
    // do nothing    
  }
  
}
