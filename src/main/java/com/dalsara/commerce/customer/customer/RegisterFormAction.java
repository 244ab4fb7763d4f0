/*
 * Prepares the registration page: if an earlier step of the same request set the "originalRequest"
 * attribute, as OrderDetailsAction does, its value is copied into RegisterForm so RegisterAction
 * can forward there after sign-up; the result is always the "success" forward.
 */
package com.dalsara.commerce.customer.customer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class RegisterFormAction extends AccountAction
{
	static Log log = LogFactory.getLog(AccountHistoryAction.class);

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
	{		
		if (log.isInfoEnabled())
		{
			log.info("Starting action.");
		}
		String originalRequest = (String) request.getAttribute("originalRequest");
		if (originalRequest != null)
		{   
			RegisterForm baseForm = (RegisterForm) form;			
			baseForm.setOriginalRequest(originalRequest);    			
		}    
	    	
		return mapping.findForward("success");
	}
}
