/*
 * Holds the administrator login input (user name, password, captcha answer, original request and
 * client IP) and checks it when Struts calls validate. validate sets up the base form from the
 * mapping and request and records the caller's remote address. It adds a required-field error for
 * each blank credential. Only if those pass and setting useImageVerificationWithAdminLogins is "1"
 * does it run a captcha check: the image captcha service when useLegacyCaptchaMethod is also "1",
 * otherwise a reCAPTCHA check through a RecaptchaProcessor. Every error is added to the base
 * form's shared error collection, which validate returns.
 */
package com.dalsara.commerce.administrator.core;

import com.octo.captcha.module.config.CaptchaModuleConfigHelper;
import com.octo.captcha.module.struts.CaptchaServicePlugin;
import com.octo.captcha.service.CaptchaService;
import com.dalsara.commerce.businessobjects.core.RecaptchaProcessor;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

public class LoginForm extends BaseAdministratorForm
{
    
    private static final long serialVersionUID = 3832906554818508340L;
static Log log = LogFactory.getLog(LoginForm.class);

    /**
     * The user name.
     */
    private String userName = null;


    public String getUserName()
    {
        return userName;
    }


    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    /**
     * The user's password.
     */
    private String password = null;


    public String getPassword()
    {
        return password;
    }


    public void setPassword(String password)
    {
        this.password = password;
    }

    /**
     * The original request.
     */
    private String originalRequest = null;


    public String getOriginalRequest()
    {
        return originalRequest;
    }


    public void setOriginalRequest(String originalRequest)
    {
        this.originalRequest = originalRequest;
    }

    /**
     * Text from image verification.
     */
    private String textFromImage = null;


    public String getTextFromImage()
    {
        return textFromImage;
    }


    public void setTextFromImage(String textFromImage)
    {
        this.textFromImage = textFromImage;
    }
    
    /**
     * The remote IP address.
     */
    private String ipAddress = null;

    
    public String getIpAddress()
    {
        return ipAddress;
    }

    
    public void setIpAddress(String ipAddress)
    {
        this.ipAddress = ipAddress;
    }

    /**
     * Carries out the validation, including the captcha check.
     */
    @Override
    public ActionErrors validate(ActionMapping mapping, HttpServletRequest request)
    {
        if (log.isDebugEnabled())
        {
            log.debug("Starting validation.");
        }
        

        // Runs first; the next line reads the remote address through the form's own getRequest
        // rather than the request parameter.
        this.initializeProperties(mapping, request);
        this.setIpAddress(this.getRequest().getRemoteAddr());

        // Null and empty are treated alike, but a name of only spaces passes this check.
        if (this.getUserName() == null || this.getUserName().length() == 0)
        {
            // The field label comes from the "administrator/administrator" bundle and becomes the
            // argument of the errors.required message.
            String message = this.getMessage("administrator/administrator", "administrator.userName",
                    null);
            this.getErrors().add(ActionErrors.GLOBAL_MESSAGE,
                    new ActionMessage("errors.required", message));
        }

        if (this.getPassword() == null || this.getPassword().length() == 0)
        {
            String message = this.getMessage("administrator/administrator", "administrator.password",
                    null);
            this.getErrors().add(ActionErrors.GLOBAL_MESSAGE,
                    new ActionMessage("errors.required", message));
        }
    	    	
    	try
    	{
	    	// Both settings are compared as strings, and only the exact value "1" enables a
	    	// feature; a missing setting (null) counts as off.
	    	String useLegacyCaptchaMethod = this.getSettings().getValue("useLegacyCaptchaMethod");
	        String useImageVerificationWithAdminLogins = this.getSettings().getValue("useImageVerificationWithAdminLogins");

	        // A captcha is checked only when both credentials were supplied. For example,
	        // useImageVerificationWithAdminLogins "1" with useLegacyCaptchaMethod "0" takes the
	        // reCAPTCHA branch, and useImageVerificationWithAdminLogins "0" skips both branches.
	        if (this.getErrors().isEmpty() && useImageVerificationWithAdminLogins != null
	                && useImageVerificationWithAdminLogins.equals("1") && useLegacyCaptchaMethod != null
	                && useLegacyCaptchaMethod.equals("1"))
	        {            
	            if (this.getTextFromImage() != null)
	            {
	                // The captcha service always receives the typed answer in lower case, however
	                // it was entered.
	                this.setTextFromImage(this.getTextFromImage().toLowerCase());
	            }           
	 
	            // verify CAPTCHA
	            CaptchaService service = CaptchaServicePlugin.getInstance().getService();
	            String captchaID = CaptchaModuleConfigHelper.getId(request);
	            // Fails when the captcha id is missing, or the answer is null or empty, or the
	            // service rejects it. Short-circuiting means the service is called only with a
	            // non-empty answer.
	            if (!(captchaID != null && this.getTextFromImage() != null
	                    && this.getTextFromImage().length() != 0 && service.validateResponseForID(
	                    captchaID, this.getTextFromImage())))
	            {
	            	// A rejected answer is cleared so it is not kept in the form.
	            	this.setTextFromImage(null);
	                this.getErrors().add(ActionErrors.GLOBAL_MESSAGE,
	                        new ActionMessage("errors.invalidCaptcha"));  
	            } 	 
	        }
	        else if (this.getErrors().isEmpty() && useImageVerificationWithAdminLogins != null
	                && useImageVerificationWithAdminLogins.equals("1"))
	        {
	        	
	        	RecaptchaProcessor rp = this.getBusinessObjectFactory().createObject(RecaptchaProcessor.class);
	        	Map<String, String> params = new HashMap<String, String>();
	        	// The widget's g-recaptcha-response request parameter is passed under the key
	        	// "response". If the parameter is absent, the value is null.
	        	params.put("response", request.getParameter("g-recaptcha-response"));
	        	
	        	Map response = rp.verifyRecaptcha(params);
	        	
	        	// A null result, a missing "success" entry or Boolean.FALSE all count as failure.
	        	if (response == null || response.get("success") == null || response.get("success").equals(Boolean.FALSE))
	        	{
	        		  this.getErrors().add(ActionErrors.GLOBAL_MESSAGE,
		                        new ActionMessage("errors.invalidReCaptcha"));
	        	}
	        }         
    	}
    	catch (Exception e)
    	{
    		// An exception from either captcha path is logged and reported as a reCAPTCHA error,
    		// including in legacy mode.
    		log.error(e.toString(), e);
    		this.setTextFromImage(null);
            this.getErrors().add(ActionErrors.GLOBAL_MESSAGE,
                    new ActionMessage("errors.invalidReCaptcha"));
    	}

        if (log.isDebugEnabled())
        {
            log.debug("Finished validation.");
        }

        // When this collection is empty, the login passes validation.
        return this.getErrors();
    }
}
