/*
 * Struts form bean for the administrator change-password page. It is read both by the plain
 * change-password action and by the change-and-login action, which passes all its properties as a
 * map. validate records the client address, then checks the current password, the confirmation of
 * the new password, and the new password against length and character rules taken from settings.
 * Each failed rule adds its own message, so one submission can report several errors at once.
 */
package com.dalsara.commerce.administrator.administrator;

import com.dalsara.commerce.administrator.core.BaseAdministratorForm;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * Form populated from data submitted from the change password page in the administrator UI
 *
 */
public class AdministratorChangePasswordForm extends BaseAdministratorForm
{
	private static final long serialVersionUID = 3258413911132026933L;

	static Log log = LogFactory.getLog(AdministratorChangePasswordForm.class);

	private String userName = null;
	/**
	 * @return Returns the userName.
	 */
	public String getUserName()
	{
		return this.userName;
	}
	/**
	 * @param userName The userName to set.
	 */
	public void setUserName(String userName)
	{
		this.userName = userName;
	}

	private String password = null;
	/**
	 * @return Returns the password.
	 */
	public String getPassword()
	{
		return this.password;
	}
	/**
	 * @param password The password to set.
	 */
	public void setPassword(String password)
	{
		this.password = password;
	}

	private String newDecryptedPassword = null;
	/**
	 * @return Returns the newDecryptedPassword.
	 */
	public String getNewDecryptedPassword()
	{
		return this.newDecryptedPassword;
	}
	/**
	 * @param newDecryptedPassword The newDecryptedPassword to set.
	 */
	public void setNewDecryptedPassword(String newDecryptedPassword)
	{
		this.newDecryptedPassword = newDecryptedPassword;
	}

	private String confirmPassword = null;
	/**
	 * @return Returns the confirmPassword.
	 */
	public String getConfirmPassword()
	{
		return this.confirmPassword;
	}
	/**
	 * @param confirmPassword The confirmPassword to set.
	 */
	public void setConfirmPassword(String confirmPassword)
	{
		this.confirmPassword = confirmPassword;
	}

	/**
	 * validate overwrites this with the request's remote address after Struts populates the form,
	 * so a submitted value does not survive.
	 */
	private String ipAddress = null;
	public String getIpAddress()
	{
		return this.ipAddress;
	}
	public void setIpAddress(String ipAddress)
	{
		this.ipAddress = ipAddress;
	}

	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request)
	{
		if (log.isDebugEnabled()) log.debug("Starting validation.");
		initializeProperties(mapping,request);

		this.setIpAddress(this.getRequest().getRemoteAddr());

		if (this.getPassword() == null || this.getPassword().trim().equals(""))
		{
			this.getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.required", "Current Password"));
		}
		// The comparison runs before trimming and only when both fields are present, so "abc1 "
		// against "abc1" counts as a mismatch.
		if (this.getNewDecryptedPassword() != null && this.getConfirmPassword() != null)
		{
			if (!this.getNewDecryptedPassword().equals(this.getConfirmPassword()))
			{
				this.getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.mustMatch", "New Password", "Confirm Password"));
			}
		}
		// A blank or whitespace-only new password skips the strength rules and is reported as
		// required.
		if (this.getNewDecryptedPassword() != null && !this.getNewDecryptedPassword().trim().equals(""))
		{
			// Both values are trimmed in place, so the comparisons below and the processor see the
			// trimmed passwords.
			this.setPassword(this.getPassword().trim());
			this.setNewDecryptedPassword(this.getNewDecryptedPassword().trim());

			if (this.getPassword().equals(this.getNewDecryptedPassword()))
			{
				this.getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.passwordsAreTheSame"));
			}

			// The minimum length comes from settings. For example, with a setting of 8, a new
			// password of "abc12" has length 5 and yields passwordTooShort with 8 as its argument.
			int minimumPasswordLength = Integer.parseInt(this.getSettings().getValue("minimumAdministratorPasswordLength"));
			if (this.getNewDecryptedPassword().length() < minimumPasswordLength)
			{
				this.getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.passwordTooShort", Integer.valueOf(minimumPasswordLength)));
			}

			// This rule applies only when the setting is exactly "1". The patterns accept ASCII
			// letters and digits only, so "abcdefgh" or "12345678" fails while "abcd1234" passes.
			boolean passwordRequiresLetterAndNumber = "1".equals(this.getSettings().getValue("passwordRequiresLetterAndNumber"));
			if (passwordRequiresLetterAndNumber && (!getNewDecryptedPassword().matches(".*[a-zA-Z].*") || !getNewDecryptedPassword().matches(".*[0-9].*")))
			{
				this.getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.passwordDoesNotHaveLettersAndNumbers"));
			}
		}
		else
		{
			this.getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.required", "New Password"));
		}

		return this.getErrors();
	}
}
