/*
 * Form bean for the page that completes a password reset, carrying the reset token, the new
 * password, its confirmation and a CSRF token. Struts calls validate before the action runs. It
 * first initializes the shared form properties, then adds one global error per failed rule to the
 * form's error collection and returns that collection. The minimum length and the
 * letter-and-number requirement come from store settings.
 */
package com.dalsara.commerce.customer.customer;

import com.dalsara.commerce.customer.core.BaseForm;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * The purpose of this form is to be used to process the complete reset password action, which will allow the customer
 * to change its password. 
 */
public class CompleteResetPasswordForm extends BaseForm {

    private static final long serialVersionUID = -2250079703625039415L;

    static Log log = LogFactory.getLog(CompleteResetPasswordForm.class);

    private String passwordToken;
    
    public String getPasswordToken() {
        return passwordToken;
    }

    public void setPasswordToken(String token) {
        this.passwordToken = token;
    }
    
    private String decryptedPassword;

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
    
    /**
     *  This method validates the form information for the complete reset password page. 
     */
    @Override
    public ActionErrors validate(ActionMapping mapping,
            HttpServletRequest request) {

        if (log.isInfoEnabled()) {
            log.info("Starting validation.");
        }

        initializeProperties(mapping, request);

        if (StringUtils.isBlank(this.getPasswordToken())) {
            
            this.getErrors().add(ActionErrors.GLOBAL_MESSAGE,
                    new ActionMessage("errors.required", "Reset password token"));            
            
        }

        // Starts at 0, so a missing or non-numeric setting, which makes parseInt throw and is only
        // logged, leaves the length rule requiring nothing beyond a non-blank password.
        int minimumPasswordLength = 0;

        try {

            String minimumPasswordLengthString =
                    this.getSettings().getValue("minimumPasswordLength");
            minimumPasswordLength =
                    Integer.parseInt(minimumPasswordLengthString);

        } catch (Exception e) {

            log.error(e.toString(), e);

        }        
        
        // Length is measured after trimming: with a minimum of 8, " abc1234 " counts as 7
        // characters and fails.
        if (StringUtils.isBlank(this.getDecryptedPassword())
                || this.getDecryptedPassword().trim().length() < minimumPasswordLength) {

            String message =
                this.getMessage("customer", "customer.password", null);

            this.getErrors().add(ActionErrors.GLOBAL_MESSAGE,
                    new ActionMessage("errors.minlength", message,
                            Integer.toString(minimumPasswordLength)));

        }
        
        // Only the exact value "1" enables the rule; any other value or a missing setting leaves
        // it off.
        boolean passwordRequiresLetterAndNumberCustomer =
                "1".equals(this.getSettings()
                        .getValue("passwordRequiresLetterAndNumberCustomer"));

        // A missing password is already reported by the length check above
        if (passwordRequiresLetterAndNumberCustomer && this.getDecryptedPassword() != null) {
            // Both patterns must match somewhere in the password: "secret" fails for lack of a
            // digit, while "secret9" passes. Only ASCII letters count as letters.
            if (!this.getDecryptedPassword().matches(".*[a-zA-Z].*") ||
                    !this.getDecryptedPassword().matches(".*[0-9].*")) {
                    this.getErrors().add(ActionErrors.GLOBAL_MESSAGE,
                            new ActionMessage("errors.passwordDoesNotHaveLettersAndNumbers"));
            }
        }
        
        // A blank confirmation is reported with the minimum-length message key and the same
        // minimum figure used for the password.
        if (StringUtils.isBlank(this.getConfirmPassword())) {

            String message =
                    this.getMessage("customer", "customer.confirmPassword",
                            null);

            this.getErrors().add(ActionErrors.GLOBAL_MESSAGE,
                    new ActionMessage("errors.minlength", message,
                            Integer.toString(minimumPasswordLength)));

        }  
        
        // The mismatch check runs only when both values are non-blank, so a blank one yields only
        // its earlier error. It compares the untrimmed strings, so "abc123 " and "abc123" differ.
        if (StringUtils.isNotBlank(this.getDecryptedPassword())
                && StringUtils.isNotBlank(this.getConfirmPassword())
                && !this.getDecryptedPassword().equals(this.getConfirmPassword())) {

            String message1 =
                this.getMessage("customer", "customer.password", null);
        
            String message2 =
                this.getMessage("customer", "customer.confirmPassword", null);            

            this.getErrors().add(ActionErrors.GLOBAL_MESSAGE,
                    new ActionMessage("errors.mustMatch", message1, message2));

        }            

        // Struts treats a non-empty collection as failed validation and does not run the action.
        return (this.getErrors());

    }  
}
