package com.dalsara.commerce.customer.customer;

import com.dalsara.commerce.customer.core.BaseForm;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * 
 * 
 * <pre>
 * <p><b>Struts Form Bean Class:</b> <code>LoginForm</code></p>
 * <p>This ActionForm class is to validate the login form.</p>
 * </pre>
 */
public class LoginForm extends BaseForm
{
    /**
     * This value is kept fixed so that serialized instances of this form stay readable after edits
     * to the class.
     */
    private static final long serialVersionUID = 3616443510073668144L;
    
    /** 
     * The static Logger instance for this class.
     */
    static Log log = LogFactory.getLog(LoginForm.class);
    
    /** 
     * This field has been declared to receive the user name from the 
     * login page. The field is mapped to the "userName" request parameter.
     */	
    private String userName = null;
    /**
     * @return the userName
     */
    public String getUserName(){
    	return userName;
    }
    /** Set userName 
     * @param userName 
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }
  
    
    /** 
     * This field has been declared to receive the user password from the 
     * login page. The field is mapped to the "decryptedPassword" request parameter.
     */	
    private String decryptedPassword = null;
    /**
     * @return the decryptedPassword
     */
    public String getDecryptedPassword(){
    	return decryptedPassword;
    }
    /** Set decryptedPassword 
     * @param decryptedPassword 
     */
    public void setDecryptedPassword(String decryptedPassword) {
        this.decryptedPassword = decryptedPassword;
    }
  
    
    /** 
     * This field has been declared to receive the user rememberMe from the 
     * login page. The field is mapped to the "rememberMe" request parameter.
     */	
    private String rememberMe = null;
    /**
     * @return the rememberMe
     */
    public String getRememberMe(){
    	return rememberMe;
    }
    /** Set rememberMe 
     * @param rememberMe 
     */
    public void setRememberMe(String rememberMe) {
        this.rememberMe = rememberMe;
    }
  
    
    /** 
     * This field has been declared to receive the originalRequest from the 
     * login page. The field is mapped to the "originalRequest" request parameter.
     */	
    private String originalRequest = null;
    /**
     * @return the originalRequest
     */
    public String getOriginalRequest(){
    	return originalRequest;
    }
    /** Set originalRequest 
     * @param originalRequest 
     */
    public void setOriginalRequest(String originalRequest) {
        this.originalRequest = originalRequest;
    }
  
    
    /** 
     * This field has been declared to receive the csrfToken from the 
     * login page. The field is mapped to the "csrfToken" request parameter.
     */	
    private String csrfToken = null;
    /**
     * @return the csrfToken
     */
    public String getCsrfToken(){
    	return csrfToken;
    }
    /** Set csrfToken 
     * @param csrfToken 
     */
    public void setCsrfToken(String csrfToken) {
        this.csrfToken = csrfToken;
    }
    
    /** 
     * Validates the login form.  
     * <ul>
     * <li>Initializes the private properties of the BaseForm.</li>
     * <li>If <code>catalogMode</code> is set to 1 then issue error to the
     * user that they are in "Catalog Mode" and can not sign in at this time.</li>
     * <li>Check to see if the user name is passed in to the application, if not
     * issue an error.</li>
     * <li>Check to see if the password is passed in to the application, if not
     * issue an error.</li>
     * <li>If the CSRF token is not valid, then issue an error message.</li>
     * </ul>
     * @param mapping - The Struts configuration mapping
     * @param request - The servlet request.
     * @return org.apache.struts.action.ActionErrors
     */

    @Override
    public ActionErrors validate(ActionMapping mapping, HttpServletRequest request)
    {
        if (log.isInfoEnabled()) {
            log.info("Starting validation.");
        }
        
        // This runs first so that the settings, errors and request used below are set up for this
        // request.
        initializeProperties(mapping, request);
        
    	// Check if we're in "Catalog Mode"
    	try
    	{
    		// A missing catalogMode setting makes the equals call below throw. That exception is
    		// caught and logged, and validation then continues as if catalog mode were off.
    		String catalogMode = getSettings().getValue("catalogMode");
    		if (catalogMode.equals("1"))
    		{
    			// Can't log in, add error message and return
    			getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.catalogMode"));
                // This returns at once, so in catalog mode no user name, password or CSRF errors
                // are added alongside the catalog message.
                return getErrors();    			
    		}
    	}
    	catch (Exception e)
    	{
    		// A failure while reading the setting is only logged, and login validation goes on
    		// with the remaining checks.
    		log.error(e.toString(), e);
    	}

        // An empty string counts as missing, but a value made only of spaces passes this check.
        if(getUserName() == null || getUserName().length() == 0) {
            String message = getMessage("customer",
		                    "customer.userName", null);
            getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.required", message));
        }
        
        if(getDecryptedPassword() == null || getDecryptedPassword().length() == 0) {
            String message = getMessage("customer",
		                    "customer.password", null);
            getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.required", message));
        }        
        // The token must be present, non-empty and equal to the session attribute "csrfToken". If
        // the session holds no token, equals compares against null, which is false, so the error
        // is added.
        if (getCsrfToken() == null || getCsrfToken().length() == 0
        	|| !getCsrfToken().equals(getRequest().getSession().getAttribute("csrfToken")))
        {
        	getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.csrfError"));
        }
        
        if (log.isDebugEnabled()) {
            log.debug("Finished validation.");
        }
        
        if (log.isInfoEnabled() && !getErrors().isEmpty()) {
           log.info("Validation error(s): " + getErrors().toString());
        }
        
        // All failed checks are reported together. A non-empty result makes Struts return to the
        // input page instead of running the action.
        return getErrors();                
    }
}
