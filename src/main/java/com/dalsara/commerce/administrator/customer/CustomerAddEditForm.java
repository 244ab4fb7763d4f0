/*
 * Holds one customer's values for the administrator add and edit screens. Struts fills each
 * property through its setter by matching request parameter names, and the form converts none of
 * them. validate first initializes the base form with the mapping and request, then requires a
 * user name. Any problems go into the shared error collection that it returns.
 */
package com.dalsara.commerce.administrator.customer;

import com.dalsara.commerce.administrator.core.BaseAdministratorForm;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * Form for adding or editing one customer; values are strings as posted and mirror the Customer properties.
 */
public class CustomerAddEditForm extends BaseAdministratorForm {

	private static final long serialVersionUID = -2311462406263526651L;
	static Log log = LogFactory.getLog(CustomerAddEditForm.class);

	/**
	 * Every field starts null, so a property whose parameter is not posted stays null rather than
	 * becoming an empty string.
	 */
	private String customerID = null;
	private String userName = null;
	/**
	 * There are two separate password properties. validate reads neither of them.
	 */
	private String decryptedPassword = null;
	private String password = null;
	private String created = null;
	private String lastLogin = null;
	private String autoLoginToken = null;
	private String status = null;
	private String firstName = null;
	private String lastName = null;
	private String organization = null;
	private String address1 = null;
	private String address2 = null;
	private String city = null;
	private String state = null;
	private String postalCode = null;
	private String country = null;
	private String phone1 = null;
	private String phone2 = null;
	private String email1 = null;
	private String email2 = null;
	private String extra1 = null;
	private String extra2 = null;
	private String extra3 = null;
	private String extra4 = null;
	private String extra5 = null;
	private String notes = null;
	private String cimProfileID = null;
	private String passwordToken = null;
	/**
	 * Token dates, expiry and lock-out times are kept as unparsed text, and validate checks none
	 * of them.
	 */
	private String passwordTokenDate = null;
	/**
	 * canUsePO is a flag held as whatever text was posted. The form does not turn it into true or
	 * false.
	 */
	private String canUsePO = null;
	private String passwordExpires = null;
	/**
	 * The failed-login count is text too, so a non-numeric value passes through this form
	 * unchanged.
	 */
	private String numberOfFailedLogins = null;
	private String lockedOutUntil = null;

	/**
	 * The accessors are plain, but their names are what Struts matches request parameters against.
	 * Renaming one stops that field from being populated.
	 */
	public String getCustomerID() { return customerID; }
	public void setCustomerID(String customerID) { this.customerID = customerID; }
	public String getUserName() { return userName; }
	public void setUserName(String userName) { this.userName = userName; }
	public String getDecryptedPassword() { return decryptedPassword; }
	public void setDecryptedPassword(String decryptedPassword) { this.decryptedPassword = decryptedPassword; }
	public String getPassword() { return password; }
	public void setPassword(String password) { this.password = password; }
	public String getCreated() { return created; }
	public void setCreated(String created) { this.created = created; }
	public String getLastLogin() { return lastLogin; }
	public void setLastLogin(String lastLogin) { this.lastLogin = lastLogin; }
	public String getAutoLoginToken() { return autoLoginToken; }
	public void setAutoLoginToken(String autoLoginToken) { this.autoLoginToken = autoLoginToken; }
	public String getStatus() { return status; }
	public void setStatus(String status) { this.status = status; }
	public String getFirstName() { return firstName; }
	public void setFirstName(String firstName) { this.firstName = firstName; }
	public String getLastName() { return lastName; }
	public void setLastName(String lastName) { this.lastName = lastName; }
	public String getOrganization() { return organization; }
	public void setOrganization(String organization) { this.organization = organization; }
	public String getAddress1() { return address1; }
	public void setAddress1(String address1) { this.address1 = address1; }
	public String getAddress2() { return address2; }
	public void setAddress2(String address2) { this.address2 = address2; }
	public String getCity() { return city; }
	public void setCity(String city) { this.city = city; }
	public String getState() { return state; }
	public void setState(String state) { this.state = state; }
	public String getPostalCode() { return postalCode; }
	public void setPostalCode(String postalCode) { this.postalCode = postalCode; }
	public String getCountry() { return country; }
	public void setCountry(String country) { this.country = country; }
	public String getPhone1() { return phone1; }
	public void setPhone1(String phone1) { this.phone1 = phone1; }
	public String getPhone2() { return phone2; }
	public void setPhone2(String phone2) { this.phone2 = phone2; }
	public String getEmail1() { return email1; }
	public void setEmail1(String email1) { this.email1 = email1; }
	public String getEmail2() { return email2; }
	public void setEmail2(String email2) { this.email2 = email2; }
	public String getExtra1() { return extra1; }
	public void setExtra1(String extra1) { this.extra1 = extra1; }
	public String getExtra2() { return extra2; }
	public void setExtra2(String extra2) { this.extra2 = extra2; }
	public String getExtra3() { return extra3; }
	public void setExtra3(String extra3) { this.extra3 = extra3; }
	public String getExtra4() { return extra4; }
	public void setExtra4(String extra4) { this.extra4 = extra4; }
	public String getExtra5() { return extra5; }
	public void setExtra5(String extra5) { this.extra5 = extra5; }
	public String getNotes() { return notes; }
	public void setNotes(String notes) { this.notes = notes; }
	public String getCimProfileID() { return cimProfileID; }
	public void setCimProfileID(String cimProfileID) { this.cimProfileID = cimProfileID; }
	public String getPasswordToken() { return passwordToken; }
	public void setPasswordToken(String passwordToken) { this.passwordToken = passwordToken; }
	public String getPasswordTokenDate() { return passwordTokenDate; }
	public void setPasswordTokenDate(String passwordTokenDate) { this.passwordTokenDate = passwordTokenDate; }
	public String getCanUsePO() { return canUsePO; }
	public void setCanUsePO(String canUsePO) { this.canUsePO = canUsePO; }
	public String getPasswordExpires() { return passwordExpires; }
	public void setPasswordExpires(String passwordExpires) { this.passwordExpires = passwordExpires; }
	public String getNumberOfFailedLogins() { return numberOfFailedLogins; }
	public void setNumberOfFailedLogins(String numberOfFailedLogins) { this.numberOfFailedLogins = numberOfFailedLogins; }
	public String getLockedOutUntil() { return lockedOutUntil; }
	public void setLockedOutUntil(String lockedOutUntil) { this.lockedOutUntil = lockedOutUntil; }

	/**
	 * Struts calls this after populating the form and before the action runs.
	 */
	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
		if (log.isDebugEnabled()) {
			log.debug("Starting validation.");
		}
		// Initialization runs before the checks, so the base form is set up for this request
		// before addingAndFieldIsBlank and editingAndFieldIsBeingEmptiedOut are consulted.
		initializeProperties(mapping, request);
		// The user name is required in two cases: a blank value on add, or an edit that would
		// empty it. The "errors.required" message receives "User Name" as its argument.
		if (addingAndFieldIsBlank(getUserName()) || editingAndFieldIsBeingEmptiedOut(getUserName())) {
			getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.required", "User Name"));
		}
		// An empty collection lets the submit continue to the action. Any entry sends the user
		// back to the input page.
		return getErrors();
	}
}
