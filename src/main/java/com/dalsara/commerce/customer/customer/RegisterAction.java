/*
 * Creates a customer account from RegisterForm and then decides where the user goes next. The
 * processor's processRegister receives the form properties as a map; a result code other than "0"
 * ends at "failure", shown as a message for email activation and as an error otherwise. A
 * successful registration is also passed to the emailer, whose failures are only logged. If the
 * form carries an originalRequest that passes isForwardablePath, the request is forwarded there
 * directly; otherwise "success" is used.
 */
package com.dalsara.commerce.customer.customer;

import com.dalsara.commerce.businessobjects.customer.CustomerProcessor;
import com.dalsara.commerce.customer.core.BaseAction;
import com.dalsara.emailer.businessobjects.core.EmailerProcessor;

import java.net.URLDecoder;
import java.util.Map;

import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

public class RegisterAction extends BaseAction
{
	static Log log = LogFactory.getLog(RegisterAction.class);

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		if (log.isInfoEnabled())
		{
			log.info("Starting action.");
		}
		
		RegisterForm baseForm = (RegisterForm) form;
		
		synchronized (request.getSession())
		{		    
   			CustomerProcessor customerProcessor = (CustomerProcessor) baseForm.getBusinessObjectFactory().createObject("customerProcessorImplementer");
   			Map result = customerProcessor.processRegister(PropertyUtils.describe(baseForm));
   			// A null result or a null code counts as success, the same as code "0".
   			if (result != null && result.get("resultCode") != null && !result.get("resultCode").equals("0"))
   			{
   				String resultCode = (String) result.get("resultCode");
   				if (resultCode.equals("messages.requireEmailActiviation"))
   				{
   					baseForm.getMessages().add("org.apache.struts.action.GLOBAL_MESSAGE", new ActionMessage(resultCode));
   					this.saveMessages(baseForm.getRequest(), baseForm.getMessages());
   					if (log.isInfoEnabled() && !baseForm.getMessages().isEmpty())
   					{
   						log.info("Messages(s): " + baseForm.getMessages().toString());
   					}   					
   				}
   				else
   				{   					
   			        baseForm.getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE", new ActionMessage(resultCode));
   			    	this.saveErrors(baseForm.getRequest(), baseForm.getErrors());
   			        if (log.isInfoEnabled() && !baseForm.getErrors().isEmpty())
   			        {
   			        	log.info("Error(s): " + baseForm.getErrors().toString());
   			        }
   				}    			        
    			// Both branches use the failure forward, the email-activation notice included.
    			return mapping.findForward("failure");
   			}	
   			// Sign up user with Emailer
			try
			{
				Map parameters = PropertyUtils.describe(form);
				// The emailer reads the address from the "Email" key, filled from the user name.
				parameters.put("Email", baseForm.getUserName());
				EmailerProcessor processor = (EmailerProcessor) baseForm.getBusinessObjectFactory().createObject("emailerProcessorImplementer");
				processor.processCustomerRegistration(parameters);
			}
			catch (Exception e)
			{
				log.warn("Error signing up user with Emailer: ", e);
			}
   			String originalRequest = baseForm.getOriginalRequest();                
   			if (originalRequest != null && originalRequest.length() > 0)
   			{
   				// replaceFirst treats the context path as a regular expression; with context
   				// "/shop", "/shop/OrderDetails.do?orderNumber=1001" becomes
   				// "/OrderDetails.do?orderNumber=1001", which the dispatcher resolves within this
   				// application.
   				originalRequest = originalRequest.replaceFirst(request.getContextPath(), "");
   				if (isForwardablePath(originalRequest))
   				{
   					if (log.isInfoEnabled())
   					{
   						log.info("Forwarding request after login to: " + originalRequest);
   					}
   					RequestDispatcher rd = request.getRequestDispatcher(originalRequest);
   					rd.forward(request, response);
   					// Null tells Struts the response was already handled by the forward, so no
   					// mapping forward is applied.
   					return null;
   				}
   				else if (log.isInfoEnabled())
   				{
   					log.info("Not forwarding request after login to: " + originalRequest);
   				}
   			}
		}			
		return mapping.findForward("success");
	}

	/**
	 * Accepts a path only if, with any query string removed, percent-decoded as UTF-8 and
	 * backslashes turned into slashes, it begins with "/" and no segment, after dropping ";"
	 * parameters and surrounding spaces, is "..", "WEB-INF" or "META-INF" in any case.
	 * "/a/%2e%2e;x/b" decodes to "/a/..;x/b", whose segment ".." rejects it; "/Account.do?x=1" is
	 * checked as "/Account.do" and accepted. A malformed escape makes decoding throw, which
	 * returns false.
	 */
	private boolean isForwardablePath(String path)
	{
		String target = path;
		int queryIndex = target.indexOf('?');
		if (queryIndex >= 0)
		{
			target = target.substring(0, queryIndex);
		}
		try
		{
			target = URLDecoder.decode(target, "UTF-8");
		}
		catch (Exception e)
		{
			return false;
		}
		target = target.replace('\\', '/');
		if (!target.startsWith("/"))
		{
			return false;
		}
		String[] segments = target.split("/");
		for (int i = 0; i < segments.length; i++)
		{
			String segment = segments[i];
			int paramIndex = segment.indexOf(';');
			if (paramIndex >= 0)
			{
				segment = segment.substring(0, paramIndex);
			}
			segment = segment.trim();
			if (segment.equals("..") || segment.equalsIgnoreCase("WEB-INF") || segment.equalsIgnoreCase("META-INF"))
			{
				return false;
			}
		}
		return true;
	}
}
