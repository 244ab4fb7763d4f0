/*
 * Holds the registration fields and, in validate, checks them against store settings before
 * RegisterAction runs. Checks go in order: catalog mode, which stops at once, then user name,
 * password rules or a generated password under email activation, user-name and email syncing,
 * image or reCAPTCHA verification, the opt-in default and the CSRF token. Errors collect in one
 * list that validate returns; several steps catch their own exceptions so a missing or bad setting
 * does not stop the rest.
 */
package com.dalsara.commerce.customer.customer;

import com.octo.captcha.module.config.CaptchaModuleConfigHelper;
import com.octo.captcha.module.struts.CaptchaServicePlugin;
import com.octo.captcha.service.CaptchaService;
import com.dalsara.commerce.businessobjects.core.RecaptchaProcessor;
import com.dalsara.commerce.customer.core.BaseForm;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

public class RegisterForm extends BaseForm
{
	private static final long serialVersionUID = 3258131362296115257L;

	static Log log = LogFactory.getLog(RegisterForm.class);
	
	private String userName = null;
	public String getUserName()
	{
		return this.userName;
	}
	public void setUserName(String userName)
	{
		this.userName = userName;
	}
	
	
	private String email1 = null;
	public String getEmail1()
	{
		return this.email1;
	}
	public void setEmail1(String email1)
	{
		this.email1 = email1;
	}
	
	private String decryptedPassword = null;
	public String getDecryptedPassword()
	{
		return this.decryptedPassword;
	}
	public void setDecryptedPassword(String decryptedPassword)
	{
		this.decryptedPassword = decryptedPassword;
	}
	private String confirmPassword = null;
	public String getConfirmPassword()
	{
		return this.confirmPassword;
	}
	public void setConfirmPassword(String confirmPassword)
	{
		this.confirmPassword = confirmPassword;
	}
	
	/**
	 * Starts as "Yes"; validate turns it to "No" when the request has no such parameter.
	 */
	private String emailerOptInApproval = "Yes";
	public String getEmailerOptInApproval()
	{
		return this.emailerOptInApproval;
	}
	public void setEmailerOptInApproval(String emailerOptInApproval)
	{
		this.emailerOptInApproval = emailerOptInApproval;
	}
	private String textFromImage = null;
	public String getTextFromImage()
	{
		return this.textFromImage;
	}
	public void setTextFromImage(String textFromImage)
	{
		this.textFromImage = textFromImage;
	}
	/**
	 * Filled by RegisterFormAction and read by RegisterAction to pick where to forward after
	 * registering.
	 */
	private String originalRequest = null;
	public String getOriginalRequest()
	{
		return this.originalRequest;
	}
	public void setOriginalRequest(String originalRequest)
	{
		this.originalRequest = originalRequest;
	}
	private String csrfToken = null;
	public String getCsrfToken()
	{
		return csrfToken;
	}
	public void setCsrfToken(String csrfToken)
	{
		this.csrfToken = csrfToken;
	}
	
	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request)
	{
		if (log.isInfoEnabled())
		{
			log.info("Starting validation.");
		}
		
	    initializeProperties(mapping, request);
	    
	    //
	    //  Cannot allow signups in catalog mode
		//
		try
		{
			// A missing setting makes catalogMode null and the equals call throw, which the empty
			// catch treats as not in catalog mode.
			String catalogMode = this.getSettings().getValue("catalogMode");
			if (catalogMode.equals("1"))
			{
				this.getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE", new ActionMessage("errors.catalogMode"));
				// Returns at once, so catalog mode reports only this one error.
				return this.getErrors();
		    }
		}
		catch (Exception e) {}
	    
	    if (this.getUserName() != null)
	    {
	    	// Trimmed before the empty check, so a name of only spaces counts as missing.
	    	this.setUserName(this.getUserName().trim());
	    }
	    if (this.getUserName() == null || this.getUserName().length() == 0)
	    {
	    	String message = getMessage("customer", "customer.userName", null);
	    	this.getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE", new ActionMessage("errors.required", message));		    	
	    }
		
	    // With email activation a random password is generated, so the entered one is not checked.
	    boolean requireEmailActivation = "1".equals(this.getSettings().getValue("requireEmailActivation"));
	    if (requireEmailActivation)
	    {
	    	// A random UUID replaces whatever was entered, and the length, letter-and-number and
	    	// match checks are skipped.
	    	this.setDecryptedPassword(UUID.randomUUID().toString());
	    }
	    else
	    {	    
			// Check for minimum password length
		    int minimumPasswordLength = 0;
			try
			{
				String minimumPasswordLengthString = this.getSettings().getValue("minimumPasswordLength");
				// If the setting is missing or not a number, the error is logged and the minimum
				// stays 0, so only a null password fails the length check.
				minimumPasswordLength = Integer.parseInt(minimumPasswordLengthString);
			}
			catch (Exception e)
			{
				log.error(e.toString(), e);
			}
		    if (this.getDecryptedPassword() == null || this.getDecryptedPassword().length() < minimumPasswordLength)
		    {
			    String message = getMessage("customer", "customer.password", null);
			    this.getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE", new ActionMessage("errors.minlength", message, Integer.toString(minimumPasswordLength)));		    	
		    }		    
		    
		    boolean passwordRequiresLetterAndNumberCustomer = "1".equals(this.getSettings().getValue("passwordRequiresLetterAndNumberCustomer"));
		    // Both patterns must match: "abc123" passes, while "abcdef" or "123456" adds the
		    // error; a null password is left to the length check.
		    if (passwordRequiresLetterAndNumberCustomer && this.getDecryptedPassword() != null && (! this.getDecryptedPassword().matches(".*[a-zA-Z].*") || ! this.getDecryptedPassword().matches(".*[0-9].*")))
			{
		    	this.getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE", new ActionMessage("errors.passwordDoesNotHaveLettersAndNumbers"));
			}
	
		    
			// Compared only when both values are present, so a null confirm value is not reported.
			if (this.getDecryptedPassword() != null && this.getConfirmPassword() != null && !this.getDecryptedPassword().equals(this.getConfirmPassword()))
			{
			    String message1 = getMessage("customer", "customer.password", null);
			    String message2 = getMessage("customer", "customer.confirmPassword", null);
			    this.getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE", new ActionMessage("errors.mustMatch", message1, message2));		    	
			}
			
			
	    }
	    
		try
		{
			String keepUserNameAndEmailInSync = this.getSettings().getValue("keepUserNameAndEmailInSync");
			if (keepUserNameAndEmailInSync.equals("1"))
			{
				// With syncing on, the user name is the email address and must pass the format
				// check; otherwise email1 is taken from getUser()'s customer when one exists with
				// an email.
				this.setEmail1(this.getUserName());				    			    	
				if (!this.formUtils().isValidEmail(this.getEmail1()))
				{
					this.getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE", new ActionMessage("errors.invalidEmail", this.getEmail1()));
				}
			}
			else
			{				
				if (this.getUser().getCustomer() != null)
				{
					if (this.getUser().getCustomer().getEmail1() != null)
					{
						this.setEmail1(this.getUser().getCustomer().getEmail1());
					}
				}
			}
		}
		catch (Exception e)
		{
			log.error(e.toString(), e);
		}
		
		try
		{
	   		
	   		String useLegacyCaptchaMethod = this.getSettings().getValue("useLegacyCaptchaMethod");
	   		String useImageVerificationWithRegistrations = this.getSettings().getValue("useImageVerificationWithRegistrations");    
	   		// Verification is tried only when no earlier error exists; the legacy setting picks
	   		// the image captcha, otherwise reCAPTCHA runs whenever image verification is on.
	   		if (this.getErrors().isEmpty() && 
					useImageVerificationWithRegistrations != null && useImageVerificationWithRegistrations.equals("1") && 
					useLegacyCaptchaMethod != null && useLegacyCaptchaMethod.equals("1"))
	   		{
				if (this.getTextFromImage() != null)
				{					
					// Lowercased before checking against the captcha service for the id read from
					// the request.
					this.setTextFromImage(this.getTextFromImage().toLowerCase());
				}
				CaptchaService service = CaptchaServicePlugin.getInstance().getService();					
				String captchaID = CaptchaModuleConfigHelper.getId(request);
				if (captchaID == null || this.getTextFromImage() == null || this.getTextFromImage().length() == 0 ||
			    	! service.validateResponseForID(captchaID, this.getTextFromImage()))
			    {
					// Cleared so the failed text is not kept in the form.
					this.setTextFromImage(null);
					this.getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE", new ActionMessage("errors.invalidCaptcha"));
			    }				 
	   		}
	   		else if (this.getErrors().isEmpty() &&
					 useImageVerificationWithRegistrations != null && useImageVerificationWithRegistrations.equals("1"))
			{
	   			RecaptchaProcessor rp = (RecaptchaProcessor) this.getBusinessObjectFactory().createObject(RecaptchaProcessor.class);
							
				Map<String, String> params = new HashMap<String, String>();
				// The "g-recaptcha-response" parameter is sent as "response"; a null map, a
				// missing "success" key or Boolean.FALSE counts as failure.
				params.put("response", request.getParameter("g-recaptcha-response"));
				Map response = rp.verifyRecaptcha(params);
				
				if (response == null || response.get("success") == null || response.get("success").equals(Boolean.FALSE))
			    {
					this.getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE", new ActionMessage("errors.invalidReCaptcha"));
			    }				
			}
			
			
		}
		catch (Exception e)
		{
			log.error(e.toString(), e);
			this.setTextFromImage(null);
    		// Any exception in either branch, legacy included, is reported as
    		// "errors.invalidReCaptcha".
    		this.getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE", new ActionMessage("errors.invalidReCaptcha"));
		}
		// Only the absence of the parameter decides; any submitted value keeps what was bound to
		// the form.
		if (request.getParameter("emailerOptInApproval") == null)
		{
			this.setEmailerOptInApproval("No");
		}
		
		// The token must equal the session's "csrfToken" attribute; an empty token or a session
		// without that attribute gives "errors.csrfError", even when earlier checks already
		// failed.
		if (this.getCsrfToken() == null || this.getCsrfToken().length() == 0 ||
		    ! this.getCsrfToken().equals(this.getRequest().getSession().getAttribute("csrfToken")))
		{
			this.getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE", new ActionMessage("errors.csrfError"));					
		}
		
		if (log.isDebugEnabled())
		{
			log.debug("Finished validation.");
		}
		
		if (log.isInfoEnabled())
		{
			if (!this.getErrors().isEmpty())
			{
				log.info("Validation error(s): " + getErrors().toString());
			}
		}
		
		return this.getErrors();
	}
}
