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
 * <p><b>Struts Form Bean Class:</b> <code>LostPasswordForm</code></p>
 * <p>This ActionForm class is to validate the lost password form.</p>
 * </pre>
 */
public class LostPasswordForm extends BaseForm
{
    /**
     * This value is kept fixed so that serialized instances of this form stay readable after edits
     * to the class.
     */
    private static final long serialVersionUID = 3257570598614808113L;
    
    /** 
     * The static Logger instance for this class.
     */
    static Log log = LogFactory.getLog(LostPasswordForm.class);
    
    /** 
     * This field has been declared to receive the user name from the 
     * lost password page. The field is mapped to the "userName" request parameter.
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
     * This field has been declared to receive the csrfToken from the 
     * lost password page. The field is mapped to the "csrfToken" request parameter.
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
     * Validates the lost password form.  
     * <ul>
     * <li>Initializes the private properties of the BaseForm.</li>
     * <li>Check to see if the user name is passed in to the application, if not
     * issue an error.</li>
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
        // This runs first so that the errors and request used below are set up for this request.
        initializeProperties(mapping, request);
    	
        // An empty string counts as missing, but a user name made only of spaces passes this
        // check.
        if(getUserName() == null || getUserName().length() == 0) {
            String message = getMessage("customer",
		                    "customer.userName", null);
            getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.required", message));
        }
        
        if (log.isDebugEnabled()) {
            log.debug("Finished validation.");
        }
        
        if (log.isInfoEnabled() && !getErrors().isEmpty()) {
           log.info("Validation error(s): " + getErrors().toString());
        }

        // An empty result lets Struts run the action. Otherwise Struts returns to the input page
        // with the required-field error.
        return getErrors();                
    }
}
