/*
 * Struts form bean that carries one administrator's fields between the add and edit pages and the
 * actions that read it. Actions either read its getters through PropertyUtils.describe, so every
 * bean property becomes a map entry passed to the administrator processor, or copy a loaded
 * Administrator into it with BeanUtils.copyProperties. Most values are held as strings. validate
 * checks only the user name, active flag and password before an action runs, and collects failures
 * in the inherited error list.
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
 * Form populated from data submitted from the Edit Administrator page
 *
 */
public class AdministratorAddEditForm extends BaseAdministratorForm
{
	private static final long serialVersionUID = 3258413911132026933L;

	static Log log = LogFactory.getLog(AdministratorAddEditForm.class);

	private String administratorID = null;
	/**
	 * @return Returns the administratorID.
	 */
	public String getAdministratorID()
	{
		return this.administratorID;
	}
	/**
	 * @param administratorID The administratorID to set.
	 */
	public void setAdministratorID(String administratorID)
	{
		this.administratorID = administratorID;
	}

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

	/**
	 * Plain-text password as entered, held apart from password. validate and the edit action both
	 * treat an empty value specially under one-way encryption.
	 */
	private String decryptedPassword = null;
	/**
	 * @return Returns the decryptedPassword.
	 */
	public String getDecryptedPassword()
	{
		return this.decryptedPassword;
	}
	/**
	 * @param decryptedPassword The decryptedPassword to set.
	 */
	public void setDecryptedPassword(String decryptedPassword)
	{
		this.decryptedPassword = decryptedPassword;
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

	private String lastLogin = null;
	/**
	 * @return Returns the lastLogin.
	 */
	public String getLastLogin()
	{
		return this.lastLogin;
	}
	/**
	 * @param lastLogin The lastLogin to set.
	 */
	public void setLastLogin(String lastLogin)
	{
		this.lastLogin = lastLogin;
	}

	/**
	 * Defaults to "true", so a freshly built form, such as the new instance created after a reset,
	 * passes the Active check unless the submission clears it.
	 */
	private String isActive = "true";
	/**
	 * @return Returns the isActive.
	 */
	public String getIsActive()
	{
		return this.isActive;
	}
	/**
	 * @param isActive The isActive to set.
	 */
	public void setIsActive(String isActive)
	{
		this.isActive = isActive;
	}

	private boolean isApiUser = false;
	public boolean getIsApiUser() {
		return this.isApiUser;
	}
	public void setIsApiUser(boolean isApiUser) {
		this.isApiUser = isApiUser;
	}

	private String passwordExpires = null;
	public String getPasswordExpires() {
		return this.passwordExpires;
	}
	public void setPasswordExpires(String passwordExpires) {
		this.passwordExpires = passwordExpires;
	}

	private int numberOfFailedLogins = 0;
	public int getNumberOfFailedLogins() {
		return this.numberOfFailedLogins;
	}
	public void setNumberOfFailedLogins(int numberOfFailedLogins) {
		this.numberOfFailedLogins = numberOfFailedLogins;
	}

	private String lockedOutUntil = null;
	public String getLockedOutUntil() {
		return this.lockedOutUntil;
	}
	public void setLockedOutUntil(String lockedOutUntil) {
		this.lockedOutUntil = lockedOutUntil;
	}

	private String previousPasswords = null;
	public String getPreviousPasswords() {
		return this.previousPasswords;
	}
	public void setPreviousPasswords(String previousPasswords) {
		this.previousPasswords = previousPasswords;
	}

	private String allowedIPAddresses = null;
	public String getAllowedIPAddresses() {
		return this.allowedIPAddresses;
	}
	public void setAllowedIPAddresses(String allowedIPAddresses) {
		this.allowedIPAddresses = allowedIPAddresses;
	}

	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request)
	{
		if (log.isDebugEnabled()) log.debug("Starting validation.");
		// Sets up the inherited request, settings and error list first, since every check below
		// reads them.
		initializeProperties(mapping,request);

		// Null and empty both count as missing. The value is not trimmed, so a name of a single
		// space passes.
		if (this.getUserName() == null || this.getUserName().equals(""))
		{
			this.getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.required", "User Name"));
		}
		if (this.getIsActive() == null || this.getIsActive().equals(""))
		{
			this.getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.required", "Active"));
		}
		// A null password always fails. An empty one fails unless administratorEncryptionType is
		// oneWay. With oneWay, an empty field passes here and the edit action then sends a
		// placeholder in its place. With any other type the empty field is reported as missing.
		if (this.getDecryptedPassword() == null || (this.getDecryptedPassword().equals("") && !this.getSettings().getValue("administratorEncryptionType").equals("oneWay")))
		{
			this.getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.required", "Password"));
		}

		// Returns the accumulated errors; an empty collection lets Struts go on to the action.
		return this.getErrors();
	}
}
