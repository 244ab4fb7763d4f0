/*
 * Builds the Hibernate SessionFactory and creates DAO instances from the same component
 * properties. The SessionFactory is built from the component classes listed in the application
 * properties and a fixed list of named-query resource files. Each thread gets its own Session and
 * Transaction through two ThreadLocals. getSession opens the session lazily and beginTransaction
 * starts a transaction on it. commitTransaction and both rollback methods empty the transaction
 * slot, and rollbackTransaction also closes the session. The appSettings and both component maps
 * must be set before initialize, because building the factory reads them. evictCache clears the
 * second-level cache regions for product and shipping data.
 */
package com.dalsara.commerce.daos.core;

import com.google.inject.Injector;
import com.dalsara.commerce.businessobjects.core.Settings;
import com.dalsara.commerce.businessobjects.product.Attribute;
import com.dalsara.commerce.businessobjects.product.Category;
import com.dalsara.commerce.businessobjects.product.CategorySetting;
import com.dalsara.commerce.businessobjects.product.Discount;
import com.dalsara.commerce.businessobjects.product.DiscountRange;
import com.dalsara.commerce.businessobjects.product.Manufacturer;
import com.dalsara.commerce.businessobjects.product.Option;
import com.dalsara.commerce.businessobjects.product.Product;
import com.dalsara.commerce.businessobjects.product.ProductAttribute;
import com.dalsara.commerce.businessobjects.product.ProductCategory;
import com.dalsara.commerce.businessobjects.product.ProductSetting;
import com.dalsara.commerce.businessobjects.product.RelatedProduct;
import com.dalsara.commerce.businessobjects.product.SKU;
import com.dalsara.commerce.businessobjects.product.SKUDiscount;
import com.dalsara.commerce.businessobjects.shipping.SKUShippingRule;
import com.dalsara.commerce.businessobjects.shipping.ShippingRule;
import com.dalsara.commerce.businessobjects.shipping.ShippingRuleRange;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.AssertionFailure;
import org.hibernate.HibernateException;
import org.hibernate.MappingException;
import org.hibernate.MappingNotFoundException;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.boot.registry.StandardServiceRegistryBuilder;
import org.hibernate.cfg.Configuration;
import org.hibernate.exception.ConstraintViolationException;

public class HibernateDAOFactory extends BaseDAOFactory implements DAOFactory {

	static Log log = LogFactory.getLog(HibernateDAOFactory.class);
	    
    /**
     * Holds one Session per thread, set by getSession and cleared only by closeSession, so a
     * thread that never closes keeps its Session here.
     */
    private static final ThreadLocal threadSession = new ThreadLocal();
    /**
     * Holds the thread's open Transaction. Commit and both rollbacks clear it, but closeSession
     * alone leaves it set.
     */
    private static final ThreadLocal threadTransaction = new ThreadLocal();
    
    private Settings settings = null;
    public Settings getSettings() {
        return this.settings;
    }
    public void setSettings(Settings settings) {
        this.settings = settings;
    }

    private Properties appSettings = null;
    public Properties getAppSettings() {
    	return this.appSettings;
    }
    public void setAppSettings(Properties appSettings) {
    	this.appSettings = appSettings;
    }

    private Properties appComponents = null;
    public Properties getAppComponents() {
    	return this.appComponents;
    }
    public void setAppComponents(Properties appComponents) {
    	this.appComponents = appComponents;
    }
    
    private Properties appComponentsDefaults = null;
    public Properties getAppComponentsDefaults() {
    	return this.appComponentsDefaults;
    }
    public void setAppComponentsDefaults(Properties appComponentsDefaults) {
    	this.appComponentsDefaults = appComponentsDefaults;
    }
    
    private Injector injector = null;
    public Injector getInjector() {
    	return this.injector;
    }
    public void setInjector(Injector injector) {
    	this.injector = injector;
    }
    
    /**
     * Stays null until initializeSessionFactory runs, and getSession and evictCache dereference
     * it.
     */
    protected SessionFactory sessionFactory = null;
    public SessionFactory getSessionFactory() {
        return this.sessionFactory;
    }
    public void setSessionFactory(SessionFactory sessionFactory) {
        this.sessionFactory = sessionFactory;
    }
    
    private Map importExportSqlMap = null;
    public Map getImportExportSqlMap() {
    	return this.importExportSqlMap;
    }
    public void setImportExportSqlMap(Map importExportSqlMap) {
    	this.importExportSqlMap = importExportSqlMap;
    }

    /**
     * Initialize the Hibernate SessionFactory after configuring Hibernate and loading
     * component classes from appComponents.
     */
    public void initialize() throws Exception {
        // The returned Configuration is discarded here; only the SessionFactory it stores is kept.
        initializeSessionFactory();
    }
    
    public Configuration initializeSessionFactory() {
    	if (log.isInfoEnabled()) {
            log.info("Initializing Hibernate SessionFactory.");
    	}
    	
    	Configuration configuration = new Configuration();
    	
        // apply the configured table prefix to table names
        HibernateNamingStrategy hns = new HibernateNamingStrategy();
		// If databaseTablePrefix is absent, getProperty returns null and the string concatenation
		// in the naming strategy then prefixes table names with the text "null".
		hns.tablePrefix = this.getAppSettings().getProperty("databaseTablePrefix");
		
		if (log.isInfoEnabled()) {
	        log.info("getAppSettings(): " + this.getAppSettings());
		}
        
		configuration.setNamingStrategy(hns);
		
        // The default component map is registered before the configured one, and both pass through
        // the same filter in addComponentMappings.
        addComponentMappings(configuration, this.getAppComponentsDefaults());
        addComponentMappings(configuration, this.getAppComponents());
	
		// add queries from resources so Hibernate will recognize queries.
		configuration.addResource("resources/administrator/queries.hbm.xml");
		// Only the email custom file below is guarded, so any other missing resource here throws
		// MappingNotFoundException and aborts building the factory.
		configuration.addResource("resources/administrator/queries-custom.hbm.xml");
		configuration.addResource("resources/core/queries.hbm.xml");
        configuration.addResource("resources/core/queries-custom.hbm.xml");
        configuration.addResource("resources/customer/queries.hbm.xml");
		configuration.addResource("resources/customer/queries-custom.hbm.xml");
		configuration.addResource("resources/email/queries.hbm.xml");
		// A missing email custom query file is only logged as a warning, and initialization goes
		// on without it.
		try {
			configuration.addResource("resources/email/queries-custom.hbm.xml");
		} catch (org.hibernate.MappingNotFoundException mnfe) {
			log.warn(mnfe.toString() + ". If you're upgrading to 3.3.1 or later, add " +
					"classes/resources/email/queries-custom.hbm.xml to avoid this warning.");
		}
		configuration.addResource("resources/order/queries.hbm.xml");
		configuration.addResource("resources/order/queries-custom.hbm.xml");
		configuration.addResource("resources/payment/queries.hbm.xml");
		configuration.addResource("resources/payment/queries-custom.hbm.xml");
		configuration.addResource("resources/product/queries.hbm.xml");
		configuration.addResource("resources/product/queries-custom.hbm.xml");
		configuration.addResource("resources/shipping/queries.hbm.xml");
		configuration.addResource("resources/shipping/queries-custom.hbm.xml");
		configuration.addResource("resources/tax/queries.hbm.xml");
		configuration.addResource("resources/tax/queries-custom.hbm.xml");
		configuration.addResource("resources/importexport/queries.hbm.xml");

		// get hibernate configuration properties
		Properties configurationProps = this.getHibernateSettings();
		// Turns off automatic Envers listener registration unless the Hibernate settings choose a
		// value themselves.
		if (configurationProps.getProperty("hibernate.listeners.envers.autoRegister")  == null) 
			configurationProps.setProperty("hibernate.listeners.envers.autoRegister", "false");

		// setup the Hibernate configuration
		configuration.setProperties(this.getHibernateSettings());

		// setup the SessionFactory
        StandardServiceRegistryBuilder builder = new StandardServiceRegistryBuilder().applySettings(configuration.getProperties());
        // The service registry takes the same properties the Configuration holds, so the settings
        // applied above reach both.
        SessionFactory sessionFactory = configuration.buildSessionFactory(builder.build());
        setSessionFactory(sessionFactory);
        return configuration;
    }

	/**
	 * For each property, splits the value on commas, trims each name and registers the class
	 * twice: as an annotated class and through addClass, which reads a mapping file for it. For
	 * example, the value "a.B, c.D" yields "a.B" and "c.D". Empty names, ".jsp" values and keys
	 * ending in any of the six Implementer suffixes are skipped. A ClassNotFoundException is
	 * logged as an error and a MappingException at debug level, and the loop continues either way.
	 */
	@SuppressWarnings("deprecation")
	public void addComponentMappings(Configuration configuration, Properties components) {
        Collection keySet = components.keySet();
        for (Iterator i = keySet.iterator(); i.hasNext(); ) {
            String key = (String) i.next();
            // The value is cast to String, so the map must hold String values; a null components
            // map fails at keySet above.
            String value = (String) components.get(key);
            // value should contain one or more class names, separate multiple
            // class names with comma
            String[] classNames =  value.split(",");
            for (int j = 0; j < classNames.length; j++) {
                // remove spaces
                String className = classNames[j].trim();
                
                // skip entries which are not mapped components
                if (!className.endsWith(".jsp") && className.length() > 0
                		&& !key.endsWith("ProcessorImplementer") 
                		&& !key.endsWith("HelperImplementer")
                		&& !key.endsWith("DAOImplementer")
                		&& !key.endsWith("TriggerImplementer")
                		&& !key.endsWith("EventImplementer")
                		&& !key.endsWith("HandlerImplementer")) {
                	try {
                        // Class.forName loads by fully qualified name, so each entry must name a
                        // class on the classpath.
                        Class classDefinition = Class.forName(className);
                        configuration.addAnnotatedClass(classDefinition);
                        // If addClass throws MappingException, the addAnnotatedClass call above
                        // has already run, so the class stays registered through its annotations.
                        configuration.addClass(classDefinition);
                	} catch (ClassNotFoundException cnfe) {
                        log.error("Class for component "+key+" not found: "+cnfe.toString(), cnfe);
                	} catch (MappingException me) {
                        log.debug("Hibernate mapping file for component " + key + " skipped: " + me.toString());                		
                	}
                }
            }
        }
	}

	/**
	 * Looks up the class name under the given key in appComponents. A missing key passes null on
	 * to createDAOFromClassName.
	 */
	@SuppressWarnings("unchecked")
    public Object createDAO(String type) throws Exception {
        String className = getAppComponents().getProperty(type);
		return createDAOFromClassName(className);
	}
	/**
	 * A concrete class is created from its own name. An interface is turned into a component key
	 * by findImplementer and resolved through the String overload, so RequestLogDAO leads to the
	 * key "requestLogDAOImplementer". Checked exceptions are wrapped in RuntimeException, while
	 * runtime exceptions pass through unchanged.
	 */
	@Override
	public <T> T createDAO(Class<T> type) {
		try {
			if (!type.isInterface()) {
				return (T)createDAOFromClassName(type.getName());
			}
			return (T)createDAO(findImplementer(type.getSimpleName()));
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Turns a type's simple name into its component key. The steps are: drop a leading "Custom",
	 * drop a trailing "Impl", lowercase a leading "SKU", lowercase the first letter, then append
	 * "Implementer". For example, "CustomRequestLogDAOImpl" becomes "RequestLogDAOImpl", then
	 * "RequestLogDAO", and finally "requestLogDAOImplementer".
	 */
	public String findImplementer(String type) {
		{
			String prefix = "Custom";
			// "Custom" is dropped only when an uppercase letter follows, so "CustomerDAO" keeps
			// its name and yields "customerDAOImplementer".
			if (type.startsWith(prefix) && (Character.isUpperCase(type.charAt(prefix.length())))) {
				type = type.substring(prefix.length());
			}
		}
		{
			String suffix = "Impl";
			if (type.endsWith(suffix))
				type = type.substring(0, type.length()-suffix.length());
		}
		{
			// Lowercases all three prefix letters, so "SKUDAO" becomes "skuDAO" rather than
			// "sKUDAO".
			String prefix = "SKU";
			if (type.startsWith(prefix))
				type = type.substring(0, prefix.length()).toLowerCase() + type.substring(prefix.length());
		}
		return type.substring(0, 1).toLowerCase() + type.substring(1) + "Implementer";
	}
	
	/** used for transfer of common objects */
	public Map getTransferMap() {
		// Bundles the factory's shared objects and the factory itself under fixed keys. Any value
		// whose setter was never called is put in as null.
		Map map = new HashMap();
		map.put("settings", getSettings());
		map.put("appSettings", getAppSettings());
		map.put("appComponents", getAppComponents());
		map.put("sqlMap", getSqlMap());
		map.put("importExportSqlMap", getImportExportSqlMap());
		map.put("dataSource", getDataSource());
		map.put("injector", getInjector());
		// include the daoFactory in the transfer map
		map.put("daoFactory", this);
		return map;
	}

	/**
	 * Repeated calls on one thread return the same Session and join the transaction already open,
	 * because getSession and beginTransaction both reuse their thread slots.
	 */
	public Session startSession() {
        log.debug("startSession()");
        Session s = getSession();
        beginTransaction();
        return s;
    }

    public Session getSession() {
        log.debug("getSession()");
        Session s = (Session) threadSession.get();
        // Open a new Session, if this Thread has none yet
        if (s == null) {
            log.debug("Opening Session for this thread.");
            // Throws a NullPointerException if initializeSessionFactory has not yet built the
            // factory.
            s = getSessionFactory().openSession();
            threadSession.set(s);
        }
        return s;
    }

    public void closeSession() {
        log.debug("closeSession()");
        Session s = (Session) threadSession.get();
        // The slot is cleared before close, so even if close throws, the next getSession opens a
        // fresh Session.
        threadSession.set(null);
        // The isOpen check skips closing a session that is already closed.
        if (s != null && s.isOpen()) {
            log.debug("Closing Session for this thread.");
            s.close();
        }
    }

    public void beginTransaction() {
        log.debug("beginTransaction()");
        Transaction tx = (Transaction) threadTransaction.get();
        // A new transaction starts only when the slot is empty, so nested callers share the outer
        // transaction.
        if (tx == null) {
            // starts the transaction automatically
            log.debug("Starting new transaction for this thread.");
            tx = getSession().beginTransaction();
            threadTransaction.set(tx);
        }
    }

    public void commitTransaction() throws HibernateException {
        log.debug("commitTransaction()");
        Transaction tx = (Transaction) threadTransaction.get();
        try {
            // A transaction that was already committed or rolled back is not committed again, and
            // the slot is cleared whenever commit does not throw.
            if ( tx != null && !tx.wasCommitted() && !tx.wasRolledBack() ) {
                log.debug("Commit transaction of this thread.");
                tx.commit();
            }
            threadTransaction.set(null);
        } catch (ConstraintViolationException cve) {
    		log.error("Constraint violation while committing: ", cve);
            rollbackTransaction();
            throw cve;
        } catch (HibernateException ex) {
    		log.error("Exception committing: ", ex);
            rollbackTransaction();
            throw ex;
        } catch (AssertionFailure af) {
    		log.error("Exception committing: ", af);
    		rollbackTransaction();
            throw af;
        }
    }

    /**
     * Same as rollbackTransaction but leaves the thread's Session open. The slot is cleared before
     * rollback, so a throwing rollback still leaves it empty.
     */
    public void rollbackTransactionKeepingSessionOpen() {
        log.debug("rollbackTransactionKeepingSessionOpen()");
        Transaction tx = (Transaction) threadTransaction.get();
        threadTransaction.set(null);
        if (tx != null && !tx.wasCommitted() && !tx.wasRolledBack()) {
            log.debug("Rollback transaction of this thread.");
            tx.rollback();
        }
    }
    
    public void rollbackTransaction() {
        log.debug("rollbackTransaction()");
        Transaction tx = (Transaction) threadTransaction.get();
        try {
            threadTransaction.set(null);
            // The finally block below closes the session even if this rollback throws.
            if (tx != null && !tx.wasCommitted() && !tx.wasRolledBack()) {
                log.debug("Rollback transaction of this thread.");
                tx.rollback();
            }
        } finally {
            log.debug("closing session");
            closeSession();
        }
    }

    /**
     * Maps the configured dialect class name to a short label by case-sensitive substring tests.
     * For example, "org.hibernate.dialect.PostgreSQL82Dialect" returns "Postgres". Returns null
     * when there are no settings or no dialect.
     */
    public String getDatabaseType()    {
        if ((this.getHibernateSettings() != null) && (this.getHibernateSettings().getProperty("hibernate.dialect") != null))    {
            String dialect = this.getHibernateSettings().getProperty("hibernate.dialect");

            if (dialect.contains("MySQL"))    {
                return "MySQL";            }
            else if (dialect.contains("PostgreSQL"))    {
                return "Postgres";
            }
            else if (dialect.contains("Oracle"))    {
                return "Oracle";
            }
            else if (dialect.contains("SQLServer"))    {
                return "MSSQL";
            }
            else    {
                // These are regex replacements, so "org.hibernate.dialect.H2Dialect" becomes "H2".
                dialect = dialect.replaceFirst( "org.hibernate.dialect.", "" );
                dialect = dialect.replaceFirst( "Dialect", "" );
                return dialect;
            }
       }
       else    {
           return null;
       }
   }
    
    public void evictCache() {
    	// Collection region names below are the owning class name plus the property name.
    	this.getSessionFactory().getCache().evictEntityRegion(Category.class);
    	this.getSessionFactory().getCache().evictEntityRegion(CategorySetting.class);
    	this.getSessionFactory().getCache().evictEntityRegion(Product.class);
    	this.getSessionFactory().getCache().evictEntityRegion(ProductSetting.class);
    	this.getSessionFactory().getCache().evictEntityRegion(ProductCategory.class);
    	this.getSessionFactory().getCache().evictEntityRegion(Attribute.class);
    	this.getSessionFactory().getCache().evictEntityRegion(ProductAttribute.class);
    	this.getSessionFactory().getCache().evictEntityRegion(RelatedProduct.class);
    	this.getSessionFactory().getCache().evictEntityRegion(Option.class);
    	this.getSessionFactory().getCache().evictEntityRegion(SKU.class);
    	this.getSessionFactory().getCache().evictEntityRegion(SKUDiscount.class);
    	this.getSessionFactory().getCache().evictEntityRegion(Discount.class);
    	this.getSessionFactory().getCache().evictEntityRegion(DiscountRange.class);
    	this.getSessionFactory().getCache().evictEntityRegion(Manufacturer.class);
    	this.getSessionFactory().getCache().evictEntityRegion(ShippingRule.class);
    	this.getSessionFactory().getCache().evictEntityRegion(ShippingRuleRange.class);
    	this.getSessionFactory().getCache().evictEntityRegion(SKUShippingRule.class);
    	this.getSessionFactory().getCache().evictCollectionRegion("com.dalsara.commerce.businessobjects.product.Category.subcategoryCollection");
    	this.getSessionFactory().getCache().evictCollectionRegion("com.dalsara.commerce.businessobjects.product.Category.products");
    	this.getSessionFactory().getCache().evictCollectionRegion("com.dalsara.commerce.businessobjects.product.Category.productCategories");
    	this.getSessionFactory().getCache().evictCollectionRegion("com.dalsara.commerce.businessobjects.product.Category.categorySettings");
    	this.getSessionFactory().getCache().evictCollectionRegion("com.dalsara.commerce.businessobjects.product.Product.productCategories");
    	this.getSessionFactory().getCache().evictCollectionRegion("com.dalsara.commerce.businessobjects.product.Product.productAttributes");
    	this.getSessionFactory().getCache().evictCollectionRegion("com.dalsara.commerce.businessobjects.product.Product.productSettings");
    	this.getSessionFactory().getCache().evictCollectionRegion("com.dalsara.commerce.businessobjects.product.Product.skus");
    	this.getSessionFactory().getCache().evictCollectionRegion("com.dalsara.commerce.businessobjects.product.Product.relatedProducts");
    	this.getSessionFactory().getCache().evictCollectionRegion("com.dalsara.commerce.businessobjects.product.Attribute.productAttributes");
    	this.getSessionFactory().getCache().evictCollectionRegion("com.dalsara.commerce.businessobjects.product.Attribute.attributeOptions");
    	this.getSessionFactory().getCache().evictCollectionRegion("com.dalsara.commerce.businessobjects.product.SKU.skuDiscounts");
    	this.getSessionFactory().getCache().evictCollectionRegion("com.dalsara.commerce.businessobjects.product.Discount.skuDiscounts");
    	this.getSessionFactory().getCache().evictCollectionRegion("com.dalsara.commerce.businessobjects.product.Discount.discountRanges");
	   	this.getSessionFactory().getCache().evictCollectionRegion("com.dalsara.commerce.businessobjects.product.Manufacturer.products");
    	this.getSessionFactory().getCache().evictCollectionRegion("com.dalsara.commerce.businessobjects.product.SKU.skuShippingRules");
    	this.getSessionFactory().getCache().evictCollectionRegion("com.dalsara.commerce.businessobjects.shipping.ShippingRule.skuShippingRules");
    	this.getSessionFactory().getCache().evictCollectionRegion("com.dalsara.commerce.businessobjects.shipping.ShippingRule.shippingRuleRanges");
    			
    	// Cached query results are dropped along with the evicted entity and collection regions.
    	this.getSessionFactory().getCache().evictQueryRegions();
    }
}
