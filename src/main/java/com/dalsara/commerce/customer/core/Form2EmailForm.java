package com.dalsara.commerce.customer.core;

import com.octo.captcha.module.config.CaptchaModuleConfigHelper;
import com.octo.captcha.module.struts.CaptchaServicePlugin;
import com.octo.captcha.service.CaptchaService;
import com.dalsara.commerce.businessobjects.core.RecaptchaProcessor;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * <p>An action form bean that supports form2email operations. Specifically allows the storing of field values provided by the user. Form types must be set as fields are processed successfully.</p>
 */
public class Form2EmailForm extends BaseForm {
	//Constants
	private static final long serialVersionUID = 3258131362296115257L;

	//Private instance fields
	private String formType = null;
	/**
	 * The captcha text is changed to lower case during validation and reset to null when the check
	 * fails.
	 */
	private String textFromImage = null;
    private String emailerOptInApproval = null;
    private String[] emailerMultipleListOptInApproval = null;
    

	//Private static fields
	static Log log = LogFactory.getLog(Form2EmailForm.class);

	/**
	 * <p>A getter to return the form type.</p>
	 * 
	 * @return The formType property should be set on the way to this form's action.
	 */
	public String getFormType() {
	  return this.formType;
	}
	
	/**
	 * <p>A setter to set the form type.</p>
	 * 
	 * @param formType The formType property should be set on the way to this form's action.
	 */
	public void setFormType(String formType) {
	  this.formType = formType;
	}	

	/**
	 * <p>A getter to return the text from a captcha image.</p>
	 * 
	 * @return The text from a captcha image should be like the word you'd see on a word print verification of sorts.
	 */
	public String getTextFromImage() {
	  return this.textFromImage;
	}
	
	/**
	 * <p>A setter to set the text from a captcha image.</p>
	 * 
	 * @param textFromImage The text from a captcha image should be like the word you'd see on a word print verification of sorts.
	 */
	public void setTextFromImage(String textFromImage) {
	  this.textFromImage = textFromImage;
	}	

	/**
	 * <p>A getter to return the Emailer opt in approval.</p>
	 * 
	 * @return The Emailer opt in approval is a value that a user can click to indicate they want to join a list, etc.
	 */
	public String getEmailerOptInApproval() {
	  return this.emailerOptInApproval;
	}
	
	/**
	 * <p>A setter to set the Emailer opt in approval.</p>
	 * 
	 * @param emailerOptInApproval The Emailer opt in approval is a value that a user can click to indicate they want to join a list, etc.
	 */
	public void setEmailerOptInApproval(String emailerOptInApproval) {
	  this.emailerOptInApproval = emailerOptInApproval;
	}	


	/**
	 * <p>A getter to return the Emailer multiple list opt in approval.</p>
	 * 
	 * @return The Emailer opt in approval is a value that a user can click to indicate they want to join a list, etc.
	 */
	public String[] getEmailerMultipleListOptInApproval() {
	  return this.emailerMultipleListOptInApproval;
	}
	
	/**
	 * <p>A setter to set the Emailer multiple list opt in approval.</p>
	 * 
	 * @param emailerMultipleListOptInApproval The Emailer opt in approval is a value that a user can click to indicate they want to join a list, etc.
	 */
	public void setEmailerMultipleListOptInApproval(String[] emailerMultipleListOptInApproval) {
	  this.emailerMultipleListOptInApproval = emailerMultipleListOptInApproval;
	}	

	/**
	 * <p>Validates the properties provided through user action. In cases of errors, they are added to the errors map as these are returned to the user for correction.</p>
	 * 
	 * @param mapping The mapping used to select this instance.
	 * @param request The servlet request
	 * 
	 * @return Null or errors. Here, errors is always non-null.
	 */
	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
	    if (log.isInfoEnabled()) {
	      log.info("Starting validation.");
	    }
	    
	    //Initializing if needed
	    initializeProperties(mapping, request);

	    //Getting the form type ready
	    if (getFormType() == null || getFormType().length() == 0) {
	    	// A missing form type adds an error but validation goes on, so the setting lookups
	    	// below use the key "null" followed by the suffix.
	    	getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.required", "Form type"));
	    }
	    


		//Now handling the required fields
		String requiredFields = getSettings().getValue(getFormType() + "RequiredFields");
		// Required fields are a comma separated list, and each name is trimmed; "name, email"
		// checks both "name" and "email".
		if (requiredFields != null && requiredFields.length() > 0) {
			//There's actually some required fields to process
			String[] fields = requiredFields.split(",");
			for (int i = 0; i < fields.length; i++) {
				//Getting the current field
				String field = fields[i].trim();
				
				//Confirming that each of these fields has been provided
				if (request.getParameter(field) == null || request.getParameter(field).length() == 0) {
			    	// A parameter that is present but empty counts as missing.
			    	getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.required", field));
				} 
			}
		}

		//Now handling the validated fields
		String validatedFields = getSettings().getValue(getFormType() + "ValidatedFields");
		// Validated fields are checked only when they are present; empty values are left to the
		// required field check.
		if (validatedFields != null && validatedFields.length() > 0) {
			//There's actually some validated fields to process
			String[] fields = validatedFields.split(",");
			for (int i = 0; i < fields.length; i++) {
				//Getting the current field
				String field = fields[i].trim();
				
				//Checking whether each of these fields has been provided
				if (request.getParameter(field) != null && request.getParameter(field).length() > 0) {
					//If a field was provided, let's validate it
					if (!isFieldValid(field, request.getParameter(field))) {
				    	getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.invalid", field));				
					}
				} 
			}
		}
		
		//Now dealing with image captcha validation if needed
		try {			
			String useLegacyCaptchaMethod = getSettings().getValue("useLegacyCaptchaMethod");
			String useImageVerificationWithContactForms = getSettings().getValue("useImageVerificationWithContactForms");
			// The captcha is only checked when no other error was found, so a form with field
			// errors never uses up a captcha answer.
			if (getErrors().isEmpty() && useImageVerificationWithContactForms != null && useImageVerificationWithContactForms.equals("1") && useLegacyCaptchaMethod != null && useLegacyCaptchaMethod.equals("1")) {
				//Setting to lower case since capitalization may not match the image.
				if (getTextFromImage() != null) {
					setTextFromImage(getTextFromImage().toLowerCase());
				}

				//Now validating
        		CaptchaService service = CaptchaServicePlugin.getInstance().getService();
        		// Any of a missing captcha ID, empty text or a wrong answer gives the same error,
        		// and the text is cleared so that it is not shown again.
        		String captchaID = CaptchaModuleConfigHelper.getId(request);
        		if (captchaID == null || getTextFromImage() == null || getTextFromImage().length() == 0 || !service.validateResponseForID(captchaID, getTextFromImage())) {
        			setTextFromImage(null);
    		    	getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.invalidCaptcha"));			
        		}
        	
			} else if (getErrors().isEmpty() && useImageVerificationWithContactForms != null && useImageVerificationWithContactForms.equals("1")) {
				//We're using reCAPTCHA here
			    RecaptchaProcessor rp = getBusinessObjectFactory().createObject(RecaptchaProcessor.class);
			    Map<String, String> params = new HashMap<>();
			    params.put("response", request.getParameter("g-recaptcha-response"));
			    Map response = rp.verifyRecaptcha(params);
			    // The result is rejected only when it is missing or equal to Boolean false; any
			    // other value of "success" passes.
			    if (response == null || response.get("success") == null || response.get("success").equals(false)) {
		    		getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.invalidReCaptcha"));	
			    }
			}
		} catch (Exception e) {
			// Any failure in captcha handling, including in the legacy branch, is reported as a
			// reCAPTCHA error and the form does not pass.
			log.error(e.toString(), e);
			
			setTextFromImage(null);
    		getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.invalidReCaptcha"));				
		}

	    if (log.isDebugEnabled()) {
	      log.debug("Finished validation.");
	    }
	    
	    if (log.isInfoEnabled()) {
	    	if (!getErrors().isEmpty()) {
	    		log.info("Validation error(s): " + getErrors().toString());
	    	}
	    }

	    //Now returning the potential errors
	    return(getErrors());
	}
	

	/**
	 * <p>A method to check the validity of a field.</p>
	 * 
	 * @param field The field name.
	 * @param value The field value.
	 * 
	 * @return True if valid, false otherwise.
	 */
	public boolean isFieldValid(String field, String value) {
		// Field names are compared without regard to case, so both "Email" and "email" are checked
		// as addresses; names other than email and phone always pass.
		if (field.equalsIgnoreCase("email")) {
			//We're dealing with an email
			return(formUtils().isValidEmail(value));
		} else if (field.equalsIgnoreCase("phone")) {
			//We're dealing with a phone number
			return(formUtils().isValidPhone(value));
		} else {
			//Unknown field
			return(true);
	    }
	}


	/**
	 * <p>A method to construct the email text that can be used as the body of a log email.</p>
	 * 
	 * @param request The HttpServletRequest.
	 * 
	 * @return A String value that consolidates the user-provided data into a nicely formatted text-based email.
	 */
	public String constructEmailText(HttpServletRequest request) {
		// The body has the intro, then one block per prompted field that was submitted, then the
		// outro; fields that were not submitted are left out.
		StringBuffer text = new StringBuffer("");
		
		//Getting the intro
		text.append(getMessage("core", getFormType() + ".emailMessageIntro", null));
		text.append("\n\n");

		//Getting the prompted fields
		String promptedFields = getSettings().getValue(getFormType() + "PromptedFields");
		if (promptedFields != null && promptedFields.length() > 0) {
			//There's actually some prompted fields to process
			String[] fields = promptedFields.split(",");
			for (int i = 0; i < fields.length; i++) {
				//Getting the current field
				String field = fields[i].trim();
				//Attempting to get the values associated with this field
				String[] values = request.getParameterValues(field);
				
				//If values exist, append the information to the text
				if (values != null) {
					text.append(field);
					text.append(": ");
					// A field with more than one value puts each value on its own line under a
					// single label, for example "colors: red\nblue".
					for (int j = 0; j < values.length; j++) {
						if (j > 0) {
							text.append("\n");
						}
						// Values go into the plain text body without escaping, unlike the HTML
						// body.
						String value = values[j].trim();
						text.append(value);
					}
					text.append("\n\n");
				}
			}
		}
		
		//Getting the outro
		text.append(getMessage("core", getFormType() + ".emailMessageEnding", new String[] {request.getServletPath(), request.getRemoteAddr()}));

		//Returning the string form of the stringbuffer
		return(text.toString());
	}
	

	/**
	 * <p>A method to construct the email html that can be used as the body of a log email.</p>
	 * 
	 * @param request The HttpServletRequest.
	 * 
	 * @return A String value that consolidates the user-provided data into a nicely formatted HTML email.
	 */
	public String constructEmailHTML(HttpServletRequest request) {
		StringBuffer text = new StringBuffer("");
		
		//Getting the intro
		text.append("<html><body><p>");
		text.append(getMessage("core", getFormType() + ".emailMessageIntro", null));
		text.append("</p><dl>");

		//Getting the prompted fields
		String promptedFields = getSettings().getValue(getFormType() + "PromptedFields");
		if (promptedFields != null && promptedFields.length() > 0) {
			//There's actually some prompted fields to process
			String[] fields = promptedFields.split(",");
			for (int i = 0; i < fields.length; i++) {
				//Getting the current field
				String field = fields[i].trim();
				//Attempting to get the values associated with this field
				String[] values = request.getParameterValues(field);
				
				//If values exist, append the information to the text
				if (values != null) {
					text.append("<dt>");
					text.append(field);
					text.append(":</dt>");
					text.append("<dd>");
					for (int j = 0; j < values.length; j++) {
						if (j > 0) {
							text.append("<br/>\n");
						}
						String value = values[j].trim();
						//Escaping user-provided values before placing them in the HTML
						text.append(StringEscapeUtils.escapeHtml4(value));
					}
					text.append("</dd>");
					text.append("\n");
				}
			}
		}
		
		//Getting the outro
		text.append("</dl><p>");
		// The HTML outro passes the full request URL, while the text version passes only the
		// servlet path.
		text.append(getMessage("core", getFormType() + ".emailMessageEnding", new String[] {request.getRequestURL().toString(), request.getRemoteAddr()}));
		text.append("</p></body></html>");

		//Returning the string form of the stringbuffer
		return(text.toString());
	}
	

}
