package com.dalsara.commerce.administrator.administrator;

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

/**
 * Action to view the add administrator form
 *
 */
public class AdministratorAddFormAction extends BaseAction 
{
	static Log log = LogFactory.getLog(AdministratorAddFormAction.class);
	
	/**
	 * This method is called from the struts servlet
	 *
	 * @param mapping The ActionMapping used to select this instance
	 * @param form The optional ActionForm bean for this request 
	 * @param request The HTTP request we are processing
	 * @param response The HTTP response we are creating
	 *
	 * @return Variable used to render page
	 */	    
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		if (log.isDebugEnabled()) log.debug("Starting action.");
	    
		AdministratorAddEditForm baseForm = (AdministratorAddEditForm)form;

		// A "reset" value of "true" replaces the submitted form with a new instance of the same
		// class, which shows defaults such as isActive "true". The class needs a public
		// no-argument constructor for newInstance.
		if (request.getAttribute("reset") != null && request.getAttribute("reset").equals("true"))
		{
			Class classDefinition = baseForm.getClass();
			baseForm = (AdministratorAddEditForm)classDefinition.newInstance();
		}
		
		// Runs on whichever instance is kept, including a new one.
		baseForm.initializeProperties(mapping,request);
			    
		// store form object in request
		request.setAttribute("administratorAddEditForm", baseForm);
		
		// Breadcrumbs are listed from the outermost page to the current one.
		Collection bcs = Arrays.asList(new String[]{ "Home", "Administrators", "Add Administrator" });
		request.setAttribute("breadcrumbs", bcs);
		
		return mapping.findForward("success");
	}
}
