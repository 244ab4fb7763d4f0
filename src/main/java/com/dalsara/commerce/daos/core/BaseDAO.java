package com.dalsara.commerce.daos.core;

import com.google.inject.Injector;
import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.core.BusinessObjectFactoryImpl;
import com.dalsara.commerce.businessobjects.core.Settings;

import java.sql.Connection;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import javax.inject.Inject;
import javax.inject.Named;
import javax.sql.DataSource;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Filter;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.jdbc.Work;

/**
 * Provides any attributes and methods common
 * to all DAOs
 */
public abstract class BaseDAO
                      implements DAOInterface {

    static Log log = LogFactory.getLog(BaseDAO.class);

    private Settings settings = null;
    public Settings getSettings() {
        return settings;
    }
    @Inject
    public void setSettings(Settings settings) {
        this.settings = settings;
    }


    private Properties appSettings = null;
    public Properties getAppSettings() {
        return appSettings;
    }
    @Inject
    public void setAppSettings(
                  @Named("appSettings")
                  Properties appSettings) {
        this.appSettings = appSettings;
    }


    private Properties appComponents = null;
    public Properties getAppComponents() {
        return appComponents;
    }
    @Inject
    public void setAppComponents(
                  @Named("appComponents")
                  Properties appComponents) {
        this.appComponents = appComponents;
    }


    private DataSource dataSource = null;
    public DataSource getDataSource() {
        return dataSource;
    }
    public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
    }


    private Connection connection = null;
    @Override
    public Connection getConnection() {
        return connection;
    }
    @Override
    public void setConnection(Connection connection) {
        this.connection = connection;
    }

    private Map sqlMap = new HashMap();
    @Override
    public Map getSqlMap() {
        return sqlMap;
    }
    @Override
    public void setSqlMap(Map sqlMap) {
        this.sqlMap = sqlMap;
    }

    private Map importExportSqlMap = new HashMap();
    public Map getImportExportSqlMap() {
        return importExportSqlMap;
    }
    public void setImportExportSqlMap(Map importExportSqlMap) {
        this.importExportSqlMap = importExportSqlMap;
    }


    private DAOFactory daoFactory = null;
    @Override
    public DAOFactory getDaoFactory() {
        return daoFactory;
    }
    @Inject
    @Override
    public void setDaoFactory(DAOFactory daoFactory) {
        this.daoFactory = daoFactory;
    }

    private Injector injector = null;
    public Injector getInjector() {
        return injector;
    }
    @Inject
    public void setInjector(Injector injector) {
        this.injector = injector;
    }

    @Override
    public void initialize(Map transferMap) throws Exception{
        // Map keys must match writable property names on this DAO. PropertyUtils does no type
        // conversion, so each value must already have the property's type.
        PropertyUtils.copyProperties(this, transferMap);
    }

    public String getSQL(String module, String key)
           throws Exception  {
        // An unknown module throws a NullPointerException, while an unknown key returns null.
        Properties moduleProperties
         = (Properties) this.getSqlMap().get(module);
        return moduleProperties.getProperty(key);
    }

    public String getImportExportSQL(String module, String key)
           throws Exception {
        Properties moduleProperties
         = (Properties) this.getImportExportSqlMap().get(module);
        return moduleProperties.getProperty(key);
    }

    /* These methods are used for manipulating dates in the DAO */
	@Override
	public String formatDateTime(Date dateTime) {
    	// A new formatter is made on each call because SimpleDateFormat is not thread-safe.
    	// Milliseconds follow a colon, and parseDateTime expects the same pattern.
    	SimpleDateFormat formatter
        = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS",
    			        Locale.getDefault());
        return formatter.format(dateTime);
	}
	@Override
	public Date parseDateTime(String dateTime)
               throws Exception {

		SimpleDateFormat formatter
        = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS",
		                       Locale.getDefault());
		return formatter.parse(dateTime);
	}

    /* This method allows calling externally edited utility classes */
    private DAOUtils daoUtils = null;
    @Override
	public DAOUtils getDAOUtils() {
        // Built once from appComponents and then cached, so appComponents must be set before the
        // first call unless setDAOUtils was used.
        if (daoUtils != null) {
            return daoUtils;
        }
        BusinessObjectFactoryImpl bof
               = new BusinessObjectFactoryImpl();
        bof.setAppComponents(this.getAppComponents());
        daoUtils
          = (DAOUtils) bof.createUtilsObject(
                              "daoUtilsImplementer");
        return daoUtils;
	}
    @Override
    public void setDAOUtils(DAOUtils daoUtils) {
        this.daoUtils = daoUtils;
    }


    /*
     * This method gets a named query from Hibernate
     * and allows the developer to override it with a query
     * named "<query name>-custom"
     */
    public Query getNamedQuery(Session session,
                               String queryName)
             throws HibernateException {
        Query q = null;
        try {
            // Hibernate throws when the named query does not exist, which falls back to the plain
            // name. If the plain name is missing too, that exception propagates.
            q = session.getNamedQuery(queryName + "-custom");
            if (log.isInfoEnabled()) {
                log.info("Found custom named query: "
                         + queryName
                         + "-custom");
            }
        }
        catch(HibernateException he) {
            q = session.getNamedQuery(queryName);
        }
        return q;
    }

    // This method exposes the evict method in the factory
    // to the subclass
    public void evictCache() {
        this.getDaoFactory().evictCache();
    }

    /*
     * Loads an object.  The base implementation returns
     * the given object unchanged.
     */
    @Override
    public Object loadObject(Object object)
             throws Exception {
        return object;
    }


    /*
     * Updates an object.  Returns the object.
     */
    @Override
    public Object updateObject(Object object,
                               boolean commit)
             throws Exception {
        return object;
    }

    /*
     * Deletes an object.  Returns false if unsuccessful
     */
    @Override
    public boolean deleteObject(Object object,
                                boolean commit)
              throws Exception {
        // A false result means nothing was deleted; subclasses override this.
        return false;
    }


    /*
     * Inserts an object.  Returns the object.
     */
    @Override
    public Object insertObject(Object object,
                               boolean commit)
           throws Exception  {
        return object;
    }


    /*
     * This method loads all items in a collection.
     */
    @Override
    public Collection loadAll()
            throws Exception {
        return null;
    }

    @Override
    public Collection loadAll(Filter filter)
           throws Exception  {
        return null;
    }

    /* This method will do work to set the connection
     * in the session as well as in the DAO instance
     * through a callback
     */
    public void doWorkToSetConnection(Session session) {
        // The connection comes from the session's JDBC work. It is neither opened nor closed here,
        // so the DAO holds the session's own connection.
        session.doWork(new Work(){
            @Override
            public void execute(Connection connection)
                     throws SQLException {
                BaseDAO.this.setConnection(connection);
            }
        });
    }

    /*
     * Edits the assignment of one item to the parent named in the parameters (one row of
     * BaseAdminGatewayDAOHibernate.editDeleteAssignments) and commits it. Without a
     * manyToManyClass there is no join row and nothing is changed.
     */
    public Map editAssignment(Object item, Map parameters, BusinessObjectFactory bof) throws Exception {
        if (parameters.get("manyToManyClass") != null) {
            Map params = new HashMap(parameters);
            params.put("idIntegers", new Integer[] {Integer.valueOf(BeanUtils.getProperty(item, (String) parameters.get("idField")))});
            params.put("displayFields", new String[0]); // list columns (e.g. SKUForm's String productID) are not assignment values
            BaseAdminGatewayDAOHibernate gateway = new BaseAdminGatewayDAOHibernate();
            gateway.setDaoFactory(getDaoFactory());
            getDaoFactory().startSession();
            gateway.editDeleteAssignments(params, item, bof, 0);
            getDaoFactory().getSession().flush();
            getDaoFactory().commitTransaction();
        }
        return new HashMap();
    }
}
