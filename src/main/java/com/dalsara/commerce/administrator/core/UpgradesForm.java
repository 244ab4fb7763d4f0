/*
 * Form bean for the upgrades submission whose validate only prepares the form through
 * initializeProperties and returns the errors the base form holds, adding no checks of its own.
 */
package com.dalsara.commerce.administrator.core;

import com.dalsara.commerce.customer.core.BaseDynaForm;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

public class UpgradesForm extends BaseDynaForm {

   private static final long serialVersionUID = 7739157990478703910L;

   static Log log = LogFactory.getLog(UpgradesForm.class);
   
   public ActionErrors validate(ActionMapping mapping, HttpServletRequest request)
   {
       // so we can see log entry in server console
	   if(log.isDebugEnabled()){log.debug("Starting validation.");}
	  
	   this.initializeProperties(mapping, request);
       
       return getErrors();
   }

}
