package com.dalsara.commerce.customer.customer;

import com.dalsara.commerce.customer.core.BaseAction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * 
 * 
 * <pre>
 * <p><b>Struts Action Class:</b> <code>LoginFormAction</code></p>
 * <p>This Action class loads the customer login form and registration input fields.</p>
 * <p>The RegisterForm is put on the request under the key "registerForm".</p>
 * </pre>
 */
public class LoginFormAction extends BaseAction {

    /** 
     * The static Log instance for this class.
     */
    static Log log = LogFactory.getLog(LoginFormAction.class);
  
    /**
     * Processes the requests from the client which loads the customer login
     * form.
	 * <ul>
	 * <li>Passes the original request, if any, on to the LoginForm.</li>
	 * <li>Instantiates the RegisterForm class.</li>
	 * <li>Sets the servlet in the RegisterForm.</li>
	 * <li>Initializes the private properties of the RegisterForm.</li> 
	 * <li>Add the RegisterForm as an attribute called <code>registerForm</code>
	 * to the Request object.</li>
	 * </ul>
     * @param mapping - The ActionMapping used to select this instance.
     * @param form - The optional ActionForm bean for this request.
     * @param request - The HTTP request we are processing.
     * @param response - The HTTP response we are creating.
     * @return ActionForward forwards to the login page.
     * @throws Exception if an error occurs.
     */

    public ActionForward execute(ActionMapping mapping,
                                 ActionForm form,
                                 HttpServletRequest request,
                                 HttpServletResponse response)
    throws Exception
    {
        if (log.isInfoEnabled()) {
            log.info("Starting action.");
        }
        
        // The page the user wanted before being sent to log in
        String originalRequest = (String)request.getAttribute("originalRequest");
        
        // originalRequest comes from a request attribute, not a parameter. It is set only when an
        // earlier step forwarded here with it.
        if (originalRequest != null){
        	
        	// This cast expects the mapping to supply a LoginForm. It is reached only when
        	// originalRequest is set.
        	LoginForm baseForm = (LoginForm)form;
        	baseForm.setOriginalRequest(originalRequest);
        	
        }

        // A new RegisterForm is built here rather than supplied by Struts, so it is not filled
        // from request parameters. setServlet and initializeProperties must run before it is used.
        RegisterForm baseForm = new RegisterForm();   
        baseForm.setServlet(this.getServlet());
        baseForm.initializeProperties(mapping, request);

        if (originalRequest != null){
        	
        	baseForm.setOriginalRequest(originalRequest);
        }
        
        
        // Storing the form under "registerForm" lets the login page render the registration fields
        // next to the login fields.
        baseForm.getRequest().setAttribute("registerForm", baseForm);

        return mapping.findForward("success");
    }
}
