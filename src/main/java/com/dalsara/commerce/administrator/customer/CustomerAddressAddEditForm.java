/*
 * Holds one customer address for the administrator add and edit screens. Struts fills each
 * property through its setter by request parameter name. Besides the contact fields, the form
 * carries the owning customer ID, default and billing flags, and card-related display data.
 * validate only initializes the base form and returns its errors, adding no field checks of its
 * own.
 */
package com.dalsara.commerce.administrator.customer;

import com.dalsara.commerce.administrator.core.BaseAdministratorForm;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

/**
 * Form for adding or editing one customer address; values are strings as posted and mirror the CustomerAddress properties.
 */
public class CustomerAddressAddEditForm extends BaseAdministratorForm {

	private static final long serialVersionUID = 5290356478061903725L;
	static Log log = LogFactory.getLog(CustomerAddressAddEditForm.class);

	/**
	 * customerAddressID names the address itself, and customerID ties it to its customer. Both
	 * stay unchecked text.
	 */
	private String customerAddressID = null;
	private String customerID = null;
	private String status = null;
	/**
	 * The contact block from firstName to notes uses the same property names as
	 * CustomerAddEditForm.
	 */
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
	/**
	 * isDefault and isBilling are flags kept as the posted text. The form does not normalize them.
	 */
	private String isDefault = null;
	/**
	 * The card fields hold what the screen shows and posts: a token, a name, a type, a date and a
	 * display form of the number. Nothing here parses or checks them.
	 */
	private String paymentToken = null;
	private String creditCardName = null;
	private String creditCardType = null;
	private String creditCardDate = null;
	private String creditCardNumberDisplay = null;
	private String identifier = null;
	/**
	 * Every field starts null, so a parameter that is not posted leaves its property null.
	 */
	private String isBilling = null;

	/**
	 * Each accessor name is what Struts matches a request parameter against. Renaming one stops
	 * that field from being populated.
	 */
	public String getCustomerAddressID() { return customerAddressID; }
	public void setCustomerAddressID(String customerAddressID) { this.customerAddressID = customerAddressID; }
	public String getCustomerID() { return customerID; }
	public void setCustomerID(String customerID) { this.customerID = customerID; }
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
	public String getIsDefault() { return isDefault; }
	public void setIsDefault(String isDefault) { this.isDefault = isDefault; }
	public String getPaymentToken() { return paymentToken; }
	public void setPaymentToken(String paymentToken) { this.paymentToken = paymentToken; }
	public String getCreditCardName() { return creditCardName; }
	public void setCreditCardName(String creditCardName) { this.creditCardName = creditCardName; }
	public String getCreditCardType() { return creditCardType; }
	public void setCreditCardType(String creditCardType) { this.creditCardType = creditCardType; }
	public String getCreditCardDate() { return creditCardDate; }
	public void setCreditCardDate(String creditCardDate) { this.creditCardDate = creditCardDate; }
	public String getCreditCardNumberDisplay() { return creditCardNumberDisplay; }
	public void setCreditCardNumberDisplay(String creditCardNumberDisplay) { this.creditCardNumberDisplay = creditCardNumberDisplay; }
	public String getIdentifier() { return identifier; }
	public void setIdentifier(String identifier) { this.identifier = identifier; }
	public String getIsBilling() { return isBilling; }
	public void setIsBilling(String isBilling) { this.isBilling = isBilling; }

	/**
	 * No field is required here, unlike the customer form's user name check.
	 */
	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
		if (log.isDebugEnabled()) {
			log.debug("Starting validation.");
		}
		// This call is the only work done before returning, so any errors come from the base
		// form's initialization alone.
		initializeProperties(mapping, request);
		return getErrors();
	}
}
