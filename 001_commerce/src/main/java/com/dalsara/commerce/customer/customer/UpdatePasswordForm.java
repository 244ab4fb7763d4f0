package com.dalsara.commerce.customer.customer;

import com.dalsara.commerce.customer.core.BaseForm;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * Form used to update the user's stored profile password.
 * 
 */
public class UpdatePasswordForm extends BaseForm {

	// ==========================================================
	// Class Data
	private static final long serialVersionUID = 3258131362296115257L;

	static Log log = LogFactory.getLog(UpdatePasswordForm.class);

	// ==========================================================
	// Fields
	/**
	 * A registered user can designate their user name. This is what they use to
	 * log in.
	 */
	private String userName = null;

	/**
	 * @return the userName
	 */
	public String getUserName() {
		return userName;
	}

	/**
	 * @param userName the userName to set
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * If keepUserNameAndEmailInSync is true, then this gets set to the same
	 * value as userName.
	 */
	private String email1 = null;

	/**
	 * @return the email1
	 */
	public String getEmail1() {
		return email1;
	}

	/**
	 * @param email1 the email1 to set
	 */
	public void setEmail1(String email1) {
		this.email1 = email1;
	}

	private String decryptedPassword = null;

	public String getDecryptedPassword() {
		return decryptedPassword;
	}

	public void setDecryptedPassword(String decryptedPassword) {
		this.decryptedPassword = decryptedPassword;
	}

	private String confirmPassword = null;

	public String getConfirmPassword() {
		return confirmPassword;
	}

	public void setConfirmPassword(String confirmPassword) {
		this.confirmPassword = confirmPassword;
	}

	/**
	 * CSRF Token
	 */
	private String csrfToken = null;

	/**
	 * @return the csrfToken
	 */
	public String getCsrfToken() {
		return csrfToken;
	}

	/**
	 * @param csrfToken the csrfToken to set
	 */
	public void setCsrfToken(String csrfToken) {
		this.csrfToken = csrfToken;
	}

	// ==========================================================
	// Public Methods

	/**
	 * Overrides the BaseForm validate method to provide additional validation
	 * specific to this form.
	 * 
	 * @param mapping  the mapping used to select this instance
	 * @param request  the servlet request we are processing
	 * @return validation errors
	 */
	@Override
	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
		if (log.isInfoEnabled()) {
			log.info("Starting validation.");
		}

		// Runs before any check, since every later step reads settings or adds to getErrors()
		// through the base form.
		initializeProperties(mapping, request);

		// Stop here if in "catalog" mode.
		try {
			// If reading or comparing catalogMode throws, for example on a null value, the empty
			// catch lets validation carry on with the remaining checks.
			String catalogMode = getSettings().getValue("catalogMode");
		
			// In catalog mode only this one error is returned and none of the later checks run.
			if (catalogMode.equals("1")) {
				getErrors().add(org.apache.struts.action.ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.catalogMode"));
				return getErrors();
			}
		} catch (Exception e) {}
		
		// Check username
		// Username needs a value
		if ((getUserName() == null) || (getUserName().length() == 0)) {
      	String message = getMessage("customer", "customer.userName", null);
			getErrors().add(org.apache.struts.action.ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.required", message));
		}
		
		// Check Password
		// Get minimum length
		int minimumPasswordLength = 0;
		// When minimumPasswordLength is missing or not a number, the error is logged and the
		// minimum stays 0, so any non-null password passes the length check.
		try {
			String minimumPasswordLengthString = getSettings().getValue("minimumPasswordLength");
			minimumPasswordLength = Integer.parseInt(minimumPasswordLengthString);
		} catch (Exception e) {
			log.error(e.toString(), e);
		}
		
		// Password needs at least minimumPasswordLength characters
		if ((getDecryptedPassword() == null) || (getDecryptedPassword().length() < minimumPasswordLength)) {
      	String message = getMessage("customer", "customer.password", null);
			// A null password always fails, even with a minimum of 0.
			getErrors().add(org.apache.struts.action.ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.minlength", message, Integer.toString(minimumPasswordLength)));
		}
		
		// Confirm Password
		// They need a matching password in confirm password
		if ((getDecryptedPassword() != null) && (getConfirmPassword() != null) && (!getDecryptedPassword().equals(getConfirmPassword()))) {
      	// Reached only when both passwords are non-null and differ, so a null confirmPassword
      	// skips the match check entirely.
      	String message1 = getMessage("customer", "customer.password", null);
			String message2 = getMessage("customer", "customer.confirmPassword", null);
			getErrors().add(org.apache.struts.action.ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.mustMatch", message1, message2));
		}
		
		// Failures here, including a missing keepUserNameAndEmailInSync setting, are logged and
		// add no error.
		try {
			// If keepUserNameAndEmailInSync is true, make the email address the same as the username.
			// Also, be sure it's a valid email address.
			
			String keepUserNameAndEmailInSync = getSettings().getValue("keepUserNameAndEmailInSync");
			if (keepUserNameAndEmailInSync.equals("1")) {
				// The user name replaces any submitted email address and then has to pass the
				// email format check.
				setEmail1(getUserName());
				if (!formUtils().isValidEmail(getEmail1())) {
					getErrors().add(org.apache.struts.action.ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.invalidEmail", getEmail1()));
				}
			} else
			
			// Otherwise use the email address from the user object.
			if ((getUser().getCustomer() != null) && (getUser().getCustomer().getEmail1() != null)) {
				// If the customer or its email is null, email1 keeps whatever the request
				// supplied.
				setEmail1(getUser().getCustomer().getEmail1());
			}
			
		} catch (Exception e) {
			log.error(e.toString(),e);
		}
		
		// Check CSRF token
		if ((getCsrfToken() == null) || (getCsrfToken().length() == 0) || (!getCsrfToken().equals(getRequest().getSession().getAttribute("csrfToken")))) {
			// Reached when the token is null, empty or not equal to the session attribute
			// "csrfToken". A session without that attribute never matches.
			getErrors().add(org.apache.struts.action.ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.csrfError"));
		}

		if (log.isDebugEnabled()) {
			log.debug("Finished validation.");
		}
		if (log.isInfoEnabled() && (!getErrors().isEmpty())) {
			log.info("Validation error(s): " + getErrors().toString());
		}

		return getErrors();
	}
}
