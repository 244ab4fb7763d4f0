/*
 * Gives the Struts actions here a shared base class with a class-level logger.
 */
package com.dalsara.commerce.customer.core;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.Action;

public class BaseAction extends Action {

	static Log log = LogFactory.getLog(BaseAction.class);

}
