/*
 * Holds and validates the fields for a customer password change. validate collects every problem
 * instead of stopping at the first; only active catalog mode returns early with a single error.
 * The rules come from the settings source: a minimum length, an optional letter-and-digit
 * requirement, and whether the email field is forced to equal the user name. It also compares a
 * submitted token with the csrfToken session attribute.
 */
package com.dalsara.commerce.customer.customer;

import com.dalsara.commerce.customer.core.BaseForm;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * A form class to hold the fields used by Actions that 
 * handle updating the password of a particular
 * Customer in the database.
 */
public class UpdatePasswordForm extends BaseForm{
	private static final long serialVersionUID = 3258131362296115257L;
	static Log log = LogFactory.getLog(UpdatePasswordForm.class);
	
	/**
	 * Required; when keepUserNameAndEmailInSync is "1" it is also copied into email1 and must be a
	 * valid e-mail address.
	 */
	private String userName = null;
	
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	
	private String email1 = null;
	
	public String getEmail1() {
		return email1;
	}
	public void setEmail1(String email1) {
		this.email1 = email1;
	}
	
	private String currentPassword = null;
	
	public String getCurrentPassword() {
		return currentPassword;
	}
	public void setCurrentPassword(String currentPassword) {
		this.currentPassword = currentPassword;
	}
	
	/**
	 * Holds the new plain-text password despite its name; validate compares it with
	 * currentPassword and confirmPassword.
	 */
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
	
	private String csrfToken = null;
	
	public String getCsrfToken() {
		return csrfToken;
	}
	public void setCsrfToken(String csrfToken) {
		this.csrfToken = csrfToken;
	}
	
	private String rememberMe = null;
	
	public String getRememberMe() {
		return rememberMe;
	}
	public void setRememberMe(String rememberMe) {
		this.rememberMe = rememberMe;
	}
	
	/**
	 * Checks the request for form values and checks them to
	 * see if they are valid. If not, an error message is 
	 * created to store in the form.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
		if(log.isInfoEnabled()){
			log.info("Starting validation.");
		}
		// Runs before every getSettings, getErrors and getMessage call below.
		initializeProperties(mapping, request);
		try{
			String catalogMode = getSettings().getValue("catalogMode");
			// Only the value "1" returns early, and then none of the field checks below run.
			if(catalogMode.equals("1")){
				//Catalog mode active
				getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.catalogMode"));
				return getErrors();
			}
		}catch(Exception e){
			//A missing catalog mode setting does not abort validation
		}
		if(getUserName() == null || getUserName().length() == 0){
			String userNameLabel = getMessage("customer", "customer.userName", null);
			getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.required", userNameLabel));
		}
		if(getCurrentPassword() == null || getCurrentPassword().length() == 0){
			String currentPasswordLabel = getMessage("customer", "customer.currentPassword", null);
			getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.required", currentPasswordLabel));
		}
		// Null on either side skips this check; equality is case-sensitive.
		if(getDecryptedPassword() != null && getCurrentPassword() != null && getDecryptedPassword().equals(getCurrentPassword())){
			String firstFieldLabel = getMessage("customer", "customer.newPassword", null);
			String secondFieldLabel = getMessage("customer", "customer.currentPassword", null);
			getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.mustNotMatch", firstFieldLabel, secondFieldLabel));
		}
		// Stays 0 if the setting is missing or not a number; the exception is logged and the
		// length check then only rejects a null new password. Example: a setting of "8" with new
		// password "abc12" adds errors.minlength with the argument "8".
		int minimumPasswordLength = 0;
		try{
			String minimumPasswordLengthString = getSettings().getValue("minimumPasswordLength");
			minimumPasswordLength = Integer.parseInt(minimumPasswordLengthString);
		}catch(Exception e){
			log.error(e.toString(), e);
		}
		if(getDecryptedPassword() == null || getDecryptedPassword().length() < minimumPasswordLength){

			String newPasswordLabel = getMessage("customer", "customer.newPassword", null);
			getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.minlength", newPasswordLabel, Integer.toString(minimumPasswordLength)));
		}
		boolean passwordRequiresLetterAndNumberCustomer = false;
		// Any value other than "1", including null, leaves the letter-and-digit rule off.
		String passwordRequiresLetterAndNumberCustomerSetting = getSettings().getValue("passwordRequiresLetterAndNumberCustomer");
		if(passwordRequiresLetterAndNumberCustomerSetting != null && passwordRequiresLetterAndNumberCustomerSetting.equals("1")){
			passwordRequiresLetterAndNumberCustomer = true;
		}
		// Both patterns must match somewhere in the string: "abc123" passes, while "abcdef" and
		// "123456" each add the error; a null new password is left to the length check.
		if(passwordRequiresLetterAndNumberCustomer && getDecryptedPassword() != null && !(getDecryptedPassword().matches(".*[a-zA-Z].*") && getDecryptedPassword().matches(".*[0-9].*"))){
			getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.passwordDoesNotHaveLettersAndNumbers"));
		}
		// Only compared when both values are present, so a missing confirmation adds no error
		// here.
		if(getDecryptedPassword() != null && getConfirmPassword() != null && ! getDecryptedPassword().equals(getConfirmPassword())){
			String firstFieldLabel = getMessage("customer", "customer.newPassword", null);
			String secondFieldLabel = getMessage("customer", "customer.confirmPassword", null);
			getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.mustMatch", firstFieldLabel, secondFieldLabel));
		}
		try{
			String keepUserNameAndEmailInSync = getSettings().getValue("keepUserNameAndEmailInSync");
			// A null setting throws here and is caught and logged, so email1 is left unchanged in
			// that case.
			if(keepUserNameAndEmailInSync.equals("1")){
				//The username and e-mail fields should always be identical
				setEmail1(getUserName());
				if(! formUtils().isValidEmail(getEmail1())){
					getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.invalidEmail", getEmail1()));
				}
			}else{
				//Use the user's existing e-mail address
				if(getUser().getCustomer() != null && getUser().getCustomer().getEmail1() != null){
					setEmail1(getUser().getCustomer().getEmail1());
				}
			}

		}catch(Exception e){
			log.error(e.toString(), e);
		}
		// Fails for a null or empty token or one that differs from the session's csrfToken
		// attribute; if the session has no such attribute the comparison is always false and the
		// error is added.
		if(
				getCsrfToken() == null || 
				getCsrfToken().length() == 0 || 
				! getCsrfToken().equals(getRequest().getSession().getAttribute("csrfToken"))
		){
			getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.csrfError"));
		}
		if(log.isDebugEnabled()){
			log.debug("Finished validation.");
		}
		if(log.isInfoEnabled() && ! getErrors().isEmpty()){
			log.info("Validation error(s): " + getErrors().toString());
		}
		return getErrors();
	}
}
