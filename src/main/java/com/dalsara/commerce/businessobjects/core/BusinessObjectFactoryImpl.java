/*
 * Builds business objects, processors and utility objects from class names configured in
 * appComponents. Every business object is initialized with a transfer map of the factory's shared
 * collaborators, including the factory itself. createObject(Class) prefers the Guice injector when
 * one is set, creates concrete classes directly, and looks up interfaces by key. invokeProcessors
 * calls a named Map method on each class of a comma list, and the two invokeMultiple methods merge
 * those results into one map or one collection.
 */
package com.dalsara.commerce.businessobjects.core;

import com.dalsara.commerce.daos.core.DAOFactory;
import com.dalsara.commerce.daos.core.HibernateDAOFactory;
import com.google.common.eventbus.EventBus;
import com.google.inject.Injector;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Creates business objects from the classes named in appComponents, initialized with the transfer
 * map, or through the Guice injector once one is set.
 */
public class BusinessObjectFactoryImpl implements BusinessObjectFactory {

	static Log log = LogFactory.getLog(BusinessObjectFactoryImpl.class);

	/**
	 * These fields are handed to every object this factory creates, through getTransferMap, and
	 * any of them may still be null if it has not been set.
	 */
	private Properties appSettings = null;
	private Properties appComponents = null;
	private Settings settings = null;
	private User user = null;
	private DAOFactory daoFactory = null;
	private Injector injector = null;
	private EventBus eventBus = null;

	public Properties getAppSettings() { return appSettings; }
	public void setAppSettings(Properties appSettings) { this.appSettings = appSettings; }
	public Properties getAppComponents() { return appComponents; }
	public void setAppComponents(Properties appComponents) { this.appComponents = appComponents; }
	public Settings getSettings() { return settings; }
	public void setSettings(Settings settings) { this.settings = settings; }
	public User getUser() { return user; }
	public void setUser(User user) { this.user = user; }
	public DAOFactory getDaoFactory() { return daoFactory; }
	public void setDaoFactory(DAOFactory daoFactory) { this.daoFactory = daoFactory; }
	public Injector getInjector() { return injector; }
	public void setInjector(Injector injector) { this.injector = injector; }
	public EventBus getEventBus() { return eventBus; }
	public void setEventBus(EventBus eventBus) { this.eventBus = eventBus; }

	public <T extends BusinessObject> T createObject(String implementerName) throws Exception {
		String className = getAppComponents().getProperty(implementerName);
		// A missing key fails at once, with the key in the message, rather than later inside
		// Class.forName.
		if (className == null) {
			throw new ClassNotFoundException("No appComponents entry for " + implementerName);
		}
		return createObjectFromClassName(className);
	}

	public <T extends BusinessObject> T createObjectFromClassName(String implementerClassName) throws Exception {
		// Trimming lets configured names carry spaces, as in "a, b" lists split by
		// invokeProcessors.
		return createObjectFromClassDefinition(Class.forName(implementerClassName.trim()));
	}

	@SuppressWarnings("unchecked")
	public <T extends BusinessObject> T createObjectFromClassDefinition(Class implementerClass) throws Exception {
		// The class needs an accessible no-argument constructor, and each object gets its own
		// fresh transfer map.
		T object = (T) implementerClass.newInstance();
		object.initialize(getTransferMap());
		return object;
	}

	/**
	 * An interface is looked up under its appComponents key, named as the DAO keys are (see
	 * HibernateDAOFactory.findImplementer).
	 */
	public <T extends BusinessObject> T createObject(Class<T> type) {
		try {
			// Once an injector is set it handles every type, and the appComponents lookup below is
			// not used.
			if (getInjector() != null) {
				return getInjector().getInstance(type);
			}
			if (!type.isInterface()) {
				return createObjectFromClassDefinition(type);
			}
			// An interface becomes an appComponents key through findImplementer and is then
			// created through createObject(String).
			return createObject(findImplementer(type));
		} catch (RuntimeException e) {
			// Runtime exceptions pass through unchanged; only checked ones are wrapped, because
			// this overload declares none.
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	protected String findImplementer(Class type) {
		// A new HibernateDAOFactory is made for each lookup, only to reuse its naming rule.
		return new HibernateDAOFactory().findImplementer(type.getSimpleName());
	}

	public Map invokeMultipleProcessors(String componentsSetting, String methodName, Map parameters) throws Exception {
		Map results = new HashMap();
		for (Object result : invokeProcessors(componentsSetting, methodName, parameters)) {
			// Later processors win on duplicate keys: if A returns {x=1} and B returns {x=2}, x
			// ends as 2.
			results.putAll((Map) result);
		}
		return results;
	}

	public Collection invokeMultipleCollectionProcessors(String componentsSetting, String methodName, Map parameters) throws Exception {
		Collection results = new ArrayList();
		for (Object result : invokeProcessors(componentsSetting, methodName, parameters)) {
			// Collections are joined in processor order, and duplicates are kept.
			results.addAll((Collection) result);
		}
		return results;
	}

	/** Calls methodName(Map) on each class of the comma list componentsSetting; returns the non-null results in order. */
	protected List invokeProcessors(String componentsSetting, String methodName, Map parameters) throws Exception {
		List results = new ArrayList();
		String classNames = getAppComponents().getProperty(componentsSetting);
		// A missing setting means no processors, so both merge methods return empty results.
		if (classNames == null) {
			return results;
		}
		for (String className : classNames.split(",")) {
			// Empty entries, as in "a,,b", are skipped.
			if (className.trim().length() == 0) {
				continue;
			}
			Object processor = createObjectFromClassName(className);
			try {
				// getMethod finds only a public method taking exactly one Map parameter; any other
				// signature throws NoSuchMethodException.
				Object result = processor.getClass().getMethod(methodName, Map.class).invoke(processor, parameters);
				if (result != null) {
					results.add(result);
				}
			} catch (InvocationTargetException e) {
				// The processor's own exception reaches the caller unwrapped, while an Error cause
				// stays wrapped.
				throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
			}
		}
		return results;
	}

	public Object createUtilsObject(String implementerName) {
		try {
			// Utility objects are not given the transfer map, and any failure, including a missing
			// key, comes back as a RuntimeException.
			return Class.forName(getAppComponents().getProperty(implementerName)).newInstance();
		} catch (Exception e) {
			throw new RuntimeException("Couldn't create utils object " + implementerName, e);
		}
	}

	public <T> T createUtilsObject(Class<T> type) {
		// The cast throws ClassCastException when the configured class is not of the requested
		// type.
		return type.cast(createUtilsObject(findImplementer(type)));
	}

	public Map getTransferMap() {
		// A new map is built on each call, so one object changing its map does not affect the
		// others.
		Map map = new HashMap();
		map.put("daoFactory", getDaoFactory());
		map.put("businessObjectFactory", this);
		map.put("settings", getSettings());
		map.put("appComponents", getAppComponents());
		map.put("appSettings", getAppSettings());
		map.put("user", getUser());
		map.put("injector", getInjector());
		map.put("eventBus", getEventBus());
		return map;
	}
}
