package com.dalsara.commerce.businessobjects.core;

import java.util.Properties;

/**
 * A business object that carries out work with the settings and the factory it was created with.
 * Every processor interface extends this one, so that the business object factory can create it.
 */
public interface BusinessProcessor extends BusinessObject {

	public BusinessObjectFactory getBusinessObjectFactory();

	public Settings getSettings();

	/**
	 * Returns plain Properties, as distinct from the Settings business object returned by
	 * getSettings.
	 */
	public Properties getAppSettings();
}
