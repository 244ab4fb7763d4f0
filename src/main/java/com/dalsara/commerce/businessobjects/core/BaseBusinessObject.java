package com.dalsara.commerce.businessobjects.core;

import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Base abstract class for all business objects.
 */
public abstract class BaseBusinessObject implements BusinessObject {
	  static Log log
    	= LogFactory.getLog(BaseBusinessObject.class);
	  
	  /**
	   * Copies each map entry onto the bean property of the same name, so keys must match writable
	   * properties here or in subclasses.
	   */
	  public void initialize(Map transferMap)
	  throws Exception
	  {
		  // default implementation copies the property map using the
		  // PropertyUtils class
		  PropertyUtils.copyProperties(this,transferMap);
	  }
}
