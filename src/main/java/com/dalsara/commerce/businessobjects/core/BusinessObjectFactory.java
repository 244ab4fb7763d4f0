/*
 * Declares the factory that holds the same settings, user, DAO factory, injector and event bus
 * that processors receive. It creates business objects and utils objects and invokes configured
 * groups of processors. BaseBusinessProcessor asks it for the utils object by implementer name and
 * casts the plain Object it returns.
 */
package com.dalsara.commerce.businessobjects.core;

import com.google.common.eventbus.EventBus;
import com.google.inject.Injector;
import com.dalsara.commerce.daos.core.DAOFactory;

import java.util.Collection;
import java.util.Map;
import java.util.Properties;

public interface BusinessObjectFactory {

	public Properties getAppSettings();
	public void setAppSettings(Properties appSettings);

	public Properties getAppComponents();
	public void setAppComponents(Properties appComponents);

	public Settings getSettings();
	public void setSettings(Settings settings);

	public User getUser();
	public void setUser(User user);

	public DAOFactory getDaoFactory();
	public void setDaoFactory(DAOFactory daoFactory);
	
	public Injector getInjector();
	public void setInjector(Injector injector);

	public EventBus getEventBus();
	public void setEventBus(EventBus eventBus);

	/**
	 * The creation overloads differ in how the implementation is identified: by a lookup name, a
	 * fully qualified class name, a Class, or a type created through dependency injection.
	 */
	public <T extends BusinessObject> T createObject(String implementerName)
  throws Exception;

	public <T extends BusinessObject> T createObjectFromClassName(String implementerClassName)
	 	throws Exception;

	public <T extends BusinessObject> T createObjectFromClassDefinition(Class implementerClass )
	 	throws Exception;
	
	/** Creates an object of the given type through dependency injection. */
	public <T extends BusinessObject> T createObject(Class<T> type);

	/**
	 * Both invoke methods take the name of a components setting, a method name and a parameter
	 * map; one returns a Map and the other a Collection.
	 */
	@SuppressWarnings("unchecked")
	public Map invokeMultipleProcessors(
			String componentsSetting,
			String methodName,
			Map parameters
		) throws Exception;
	
	@SuppressWarnings("unchecked")
	public Collection invokeMultipleCollectionProcessors(
			String componentsSetting,
			String methodName,
			Map parameters
		) throws Exception;
	
	
	/** Utils object is returned as a plain Object */
	public Object createUtilsObject(String implementerName);

	/** Utils object is returned as the passed-in type */
	public <T> T createUtilsObject(Class<T> type);

  @SuppressWarnings("unchecked")
  public Map getTransferMap();

}
