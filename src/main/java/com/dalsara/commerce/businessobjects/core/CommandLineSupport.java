/*
 * Builds, in a fixed order, the objects a command-line tool needs: four property sets, a
 * DAOFactory and a BusinessObjectFactory whose classes are named in the component properties, a
 * Settings object loaded through the factory, an optional Guice injector, an EventBus, and a User
 * with an Administrator. The tools shown call initializeSystem, which returns these objects in a
 * map keyed "appSettings", "appComponents", "hibernate", "daoFactory", "bof", "settings" and
 * "user", or null after logging the first failure. Most helpers perform one step and throw,
 * leaving logging to initializeSystem; initializeEventBus instead logs its own failure and setup
 * continues.
 */
package com.dalsara.commerce.businessobjects.core;

import com.google.common.eventbus.EventBus;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Module;
import com.dalsara.commerce.businessobjects.administrator.Administrator;
import com.dalsara.commerce.businessobjects.events.EventBusRegistrar;
import com.dalsara.commerce.customer.core.AppUtils;
import com.dalsara.commerce.daos.core.DAOFactory;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class CommandLineSupport {

	static Log log = LogFactory.getLog(CommandLineSupport.class);


	public static Map initializeSystem(String adminUserName) {

		Properties appSettings, appComponentsDefaults, appComponents, hibernate;

		// Defaults are loaded before the custom component properties because initAppComponents is
		// given them.
		try {
			appSettings = initAppSettings();
			appComponentsDefaults = initAppComponentsDefaults();
			appComponents = initAppComponents(appComponentsDefaults);
			hibernate = initHibernateSettings();
		} catch (Exception e) {
			log.error("Error loading settings from .properties files: ", e);
			return null;
		}

		DAOFactory daoFactory;
		try {
			// The DAOFactory must exist before the BusinessObjectFactory, which receives it in
			// initBusinessObjectFactory.
			daoFactory = CommandLineSupport.initDAOFactory(appSettings, appComponents, appComponentsDefaults, hibernate);
		} catch (Exception e) {
			log.error("Couldn't initialize DAOFactory", e);
			return null;
		}

		BusinessObjectFactory bof;
		Settings settings = null;
		try {
			bof = CommandLineSupport.initBusinessObjectFactory(appSettings, appComponents, daoFactory);
		} catch (Exception e) {
			log.error("Error creating BusinessObjectFactory", e);
			return null;
		}
		try {
			// Settings is built by the factory and initialized before either factory receives it,
			// so both factories share one Settings instance.
			settings = (Settings)bof.createObject(Settings.class);
			settings.initialize();
		} catch (Exception e) {
			log.error("Couldn't load settings", e);
			return null;
		}
		daoFactory.setSettings(settings);
		bof.setSettings(settings);

		// Guice is set up only when the "initializeGuice" setting is exactly "1"; a missing or
		// different value skips setting an injector on either factory.
		if (settings != null &&
				settings.getValue("initializeGuice") != null &&
				settings.getValue("initializeGuice").equals("1")) {
			// Set up Guice modules from the component properties.
			GuiceBaseModule module = new GuiceBaseModule(appComponents, appComponentsDefaults, bof.getTransferMap(), true);
			GuiceCustomModule customModule = new GuiceCustomModule();
			Injector injector = Guice.createInjector(new Module[] { module, customModule });
			daoFactory.setInjector(injector);
			bof.setInjector(injector);
		}

		// Create the EventBus used to fire events.
		initializeEventBus(bof);

		// A failure here returns null even though earlier steps succeeded, so a returned map
		// always has a "user" entry.
		User user = null;
		try {
			user = (User)bof.createObject(User.class);
			user.setLocale(Locale.getDefault());
			user.setAdministrator((Administrator)bof.createObject(Administrator.class));
			user.getAdministrator().setUserName(adminUserName);
			bof.setUser(user);
		} catch (Exception e) {
			if (log.isWarnEnabled()) { log.warn("Failed to initialize a User object.", e); }
			return null;
		}

		Map systemObjects = new HashMap();
		systemObjects.put("appSettings", appSettings);
		systemObjects.put("appComponents", appComponents);
		systemObjects.put("hibernate", hibernate);
		systemObjects.put("daoFactory", daoFactory);
		systemObjects.put("bof", bof);
		systemObjects.put("settings", settings);
		systemObjects.put("user", user);
		return systemObjects;
	}

	/**
	 * Get settings from the appSettings.properties file on the classpath.
	 *
	 * You can set the system property "appSettings.configuration" to tell the system
	 * which properties file to load.
	 */
	protected static Properties initAppSettings() throws IOException {
		Properties appSettings = new Properties();
		String appSettingsPropertiesFile = "appSettings.properties";
		if (System.getProperty("appSettings.configuration") != null) {
			appSettingsPropertiesFile = System.getProperty("appSettings.configuration");
		}
		// The configured name is resolved from the classpath root, so
		// -DappSettings.configuration=conf/app.properties loads "/conf/app.properties". A missing
		// resource yields a null stream, which Properties.load rejects with an exception that
		// initializeSystem catches.
		appSettings.load(CommandLineSupport.class.getResourceAsStream("/" + appSettingsPropertiesFile));
		return appSettings;
	}

	/**
	 * Returns the default values for component properties.
	 */
	protected static Properties initAppComponentsDefaults() throws IOException {
		Properties appComponentsDefaults = new Properties();
		Properties defaults = null;
		appComponentsDefaults = AppUtils.loadProperties("/appComponents.properties", defaults);
		return appComponentsDefaults;
	}

	/**
	 * Returns the custom override values for component properties.
	 */
	protected static Properties initAppComponents(Properties appComponentsDefaults) throws IOException {
		Properties appComponents = new Properties();
		// The custom file is loaded together with the defaults from initAppComponentsDefaults.
		// This combined set is what the factories and the Guice module receive as appComponents.
		appComponents = AppUtils.loadProperties("/appComponents-custom.properties", appComponentsDefaults);
		return appComponents;
	}

	/**
	 * Get Hibernate settings from the hibernate.properties file.
	 *
	 * You can set the system property "hibernate.configuration" to tell the system
	 * which properties file to load.
	 */
	protected static Properties initHibernateSettings() throws IOException {
		Properties hibernate = new Properties();
		String hibernatePropertiesFile = "hibernate.properties";
		if (System.getProperty("hibernate.configuration") != null) {
			hibernatePropertiesFile = System.getProperty("hibernate.configuration");
		}
		// An absolute path to an existing file is loaded from the file system,
		// anything else from the classpath.
		File propertiesFile = new File(hibernatePropertiesFile);
		// With -Dhibernate.configuration=conf/h.properties the file-system branch is skipped
		// because there is no leading slash, so the classpath resource "/conf/h.properties" is
		// loaded instead.
		if (hibernatePropertiesFile.startsWith("/") && propertiesFile.exists()) {
			hibernate = AppUtils.loadProperties(propertiesFile);
		} else {
			hibernate.load(CommandLineSupport.class.getResourceAsStream("/" + hibernatePropertiesFile));
		}
		return hibernate;
	}

	protected static DAOFactory initDAOFactory(Properties appSettings, Properties appComponents, Properties appComponentsDefaults, Properties hibernate) throws Exception {
		DAOFactory daoFactory = null;
		// Class.forName throws if "daoFactoryImplementer" is missing or names no class, and
		// newInstance needs an accessible no-argument constructor. Either failure is reported as
		// the "Couldn't initialize DAOFactory" error.
		String className = appComponents.getProperty("daoFactoryImplementer");
		Class classDefinition = Class.forName(className);
		daoFactory = (DAOFactory) classDefinition.newInstance();
		daoFactory.setHibernateSettings(hibernate);
		daoFactory.setAppComponents(appComponents);
		daoFactory.setAppComponentsDefaults(appComponentsDefaults);
		daoFactory.setAppSettings(appSettings);
		daoFactory.initialize();
		return daoFactory;
	}

	protected static BusinessObjectFactory initBusinessObjectFactory(Properties appSettings, Properties appComponents, DAOFactory daoFactory) throws Exception {
		// Uses the same reflective creation as initDAOFactory, driven by
		// "businessObjectFactoryImplementer". The factory is returned without Settings, which
		// initializeSystem adds after creating Settings through it.
		String className = appComponents.getProperty("businessObjectFactoryImplementer");
		Class classDefinition = Class.forName(className);
		BusinessObjectFactory bof = (BusinessObjectFactory) classDefinition.newInstance();
		bof.setAppSettings(appSettings);
		bof.setAppComponents(appComponents);
		bof.setDaoFactory(daoFactory);
		return bof;
	}

	protected static EventBus initializeEventBus(BusinessObjectFactory bof) {
		// The EventBus is returned even when the registrar fails, but it is set on the factory
		// only when the registrar's initializeEventBus succeeds.
		EventBus eventBus = new EventBus();
		try {
			EventBusRegistrar ebr = (EventBusRegistrar)bof.createObject(EventBusRegistrar.class);
			ebr.initializeEventBus(eventBus);
			bof.setEventBus(eventBus);
		} catch (Exception e) {
			log.error("Error initializing an EventBus");
		}
		return eventBus;
	}

}
