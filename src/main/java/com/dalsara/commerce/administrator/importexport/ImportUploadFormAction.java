/*
 * Shows the import upload form. It reads the selected table, using "" when it is null, for the
 * breadcrumb label. It sets editPermission to "true" only for the superuser, administrator or
 * importexportEdit roles, then forwards to "success".
 */
package com.dalsara.commerce.administrator.importexport;

import com.dalsara.commerce.customer.core.BaseAction;

import java.util.Arrays;
import java.util.Collection;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ImportUploadFormAction extends BaseAction {
    
    static Log log = LogFactory.getLog(ImportUploadFormAction.class);
    
    public ActionForward execute(ActionMapping mapping, ActionForm form, 
									HttpServletRequest request, HttpServletResponse response) 
			throws Exception {
		
		if (log.isDebugEnabled()) { log.debug("Starting action."); }
		
		/*
		 * Reads the selected table
		 */	
		ImportForm baseForm = (ImportForm)form;
		
		String table = baseForm.getTable();
	
		// Without this, the breadcrumb label would read "Import Form null".
		if (table == null) {		    
		    table = "";
		}
		/*
		 * Check which user role entering
		 * Set permissions
		 */
		if (!(request.isUserInRole("superuser") || request.isUserInRole("administrator") || request.isUserInRole("importexportEdit"))) {	     
	        request.setAttribute("editPermission", "false");
	    } else {
	        request.setAttribute("editPermission", "true");
	    } 
	    
	    Collection bcs = Arrays.asList(new String[] {"Home", "Import Form " + table});
	    
	    request.setAttribute("breadcrumbs", bcs);
		
		return mapping.findForward("success");			
	}
}
