/*
 * Holds one customer's account record as an audited, persistent bean: login credentials and
 * lockout state, contact and address fields, five free extra fields, notes, and collections for
 * addresses, order history, orders and wish lists. Every field has a plain getter and setter with
 * no checks, so null and any string pass through unchanged. The billing accessors are aliases of
 * the plain name, address, phone, e-mail, extra and notes accessors, so writing through either set
 * changes the same fields. getFirstAddress walks the address collection to pick one delivery
 * address for display.
 */
package com.dalsara.commerce.businessobjects.customer;

import com.dalsara.commerce.businessobjects.core.BaseBusinessObject;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.envers.AuditTable;
import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;

/**
 * This POJO represents a Customer in the database. The billing accessors have no storage of their
 * own: they read and write the customer's own name and address fields.
 */
@Audited
@AuditTable(value="AudCustomer")
public class CustomerBean extends BaseBusinessObject implements Customer, Serializable {

	/**
	 * Fixed version id for Java serialization; changing it makes instances serialized under the
	 * old value fail to deserialize.
	 */
	private static final long serialVersionUID = -3617486283196312876L;
	static Log log = LogFactory.getLog(CustomerBean.class);

	/**
	 * Starts at 0, and as a primitive int it can never be null, unlike the String fields around
	 * it.
	 */
	private int customerID = 0;
	public int getCustomerID() { return customerID; }
	public void setCustomerID(int customerID) { this.customerID = customerID; }
	private String userName = null;
	public String getUserName() { return userName; }
	public void setUserName(String userName) { this.userName = userName; }
	/**
	 * Kept apart from password: setting either one never updates the other, so callers that change
	 * one must set the other themselves.
	 */
	private String decryptedPassword = null;
	public String getDecryptedPassword() { return decryptedPassword; }
	public void setDecryptedPassword(String decryptedPassword) { this.decryptedPassword = decryptedPassword; }
	private String password = null;
	public String getPassword() { return password; }
	public void setPassword(String password) { this.password = password; }
	private String created = null;
	public String getCreated() { return created; }
	public void setCreated(String created) { this.created = created; }
	private String lastLogin = null;
	public String getLastLogin() { return lastLogin; }
	public void setLastLogin(String lastLogin) { this.lastLogin = lastLogin; }
	/**
	 * Not computed from created in this class; code that sets created must also set this if the
	 * formatted value is shown.
	 */
	private String formattedCreated = null;
	public String getFormattedCreated() { return formattedCreated; }
	public void setFormattedCreated(String formattedCreated) { this.formattedCreated = formattedCreated; }
	/**
	 * Like formattedCreated, this is independent of lastLogin and is only what a caller last
	 * stored.
	 */
	private String formattedLastLogin = null;
	public String getFormattedLastLogin() { return formattedLastLogin; }
	public void setFormattedLastLogin(String formattedLastLogin) { this.formattedLastLogin = formattedLastLogin; }
	private String status = null;
	public String getStatus() { return status; }
	public void setStatus(String status) { this.status = status; }
	private String firstName = null;
	public String getFirstName() { return firstName; }
	public void setFirstName(String firstName) { this.firstName = firstName; }
	private String lastName = null;
	public String getLastName() { return lastName; }
	public void setLastName(String lastName) { this.lastName = lastName; }
	private String organization = null;
	public String getOrganization() { return organization; }
	public void setOrganization(String organization) { this.organization = organization; }
	private String address1 = null;
	public String getAddress1() { return address1; }
	public void setAddress1(String address1) { this.address1 = address1; }
	private String address2 = null;
	public String getAddress2() { return address2; }
	public void setAddress2(String address2) { this.address2 = address2; }
	private String city = null;
	public String getCity() { return city; }
	public void setCity(String city) { this.city = city; }
	private String state = null;
	public String getState() { return state; }
	public void setState(String state) { this.state = state; }
	private String country = null;
	public String getCountry() { return country; }
	public void setCountry(String country) { this.country = country; }
	private String postalCode = null;
	public String getPostalCode() { return postalCode; }
	public void setPostalCode(String postalCode) { this.postalCode = postalCode; }
	private String phone1 = null;
	public String getPhone1() { return phone1; }
	public void setPhone1(String phone1) { this.phone1 = phone1; }
	private String phone2 = null;
	public String getPhone2() { return phone2; }
	public void setPhone2(String phone2) { this.phone2 = phone2; }
	private String email1 = null;
	public String getEmail1() { return email1; }
	public void setEmail1(String email1) { this.email1 = email1; }
	private String email2 = null;
	public String getEmail2() { return email2; }
	public void setEmail2(String email2) { this.email2 = email2; }
	private String extra1 = null;
	public String getExtra1() { return extra1; }
	public void setExtra1(String extra1) { this.extra1 = extra1; }
	private String extra2 = null;
	public String getExtra2() { return extra2; }
	public void setExtra2(String extra2) { this.extra2 = extra2; }
	private String extra3 = null;
	public String getExtra3() { return extra3; }
	public void setExtra3(String extra3) { this.extra3 = extra3; }
	private String extra4 = null;
	public String getExtra4() { return extra4; }
	public void setExtra4(String extra4) { this.extra4 = extra4; }
	private String extra5 = null;
	public String getExtra5() { return extra5; }
	public void setExtra5(String extra5) { this.extra5 = extra5; }
	private String notes = null;
	public String getNotes() { return notes; }
	public void setNotes(String notes) { this.notes = notes; }
	private String autoLoginToken = null;
	public String getAutoLoginToken() { return autoLoginToken; }
	public void setAutoLoginToken(String autoLoginToken) { this.autoLoginToken = autoLoginToken; }
	private String cimProfileID = null;
	public String getCimProfileID() { return cimProfileID; }
	public void setCimProfileID(String cimProfileID) { this.cimProfileID = cimProfileID; }
	private String passwordToken = null;
	public String getPasswordToken() { return passwordToken; }
	public void setPasswordToken(String passwordToken) { this.passwordToken = passwordToken; }
	/**
	 * Held as a String with no parsing here, so any comparison with the current time happens in
	 * the calling code.
	 */
	private String passwordTokenDate = null;
	public String getPasswordTokenDate() { return passwordTokenDate; }
	public void setPasswordTokenDate(String passwordTokenDate) { this.passwordTokenDate = passwordTokenDate; }
	private String passwordExpires = null;
	public String getPasswordExpires() { return passwordExpires; }
	public void setPasswordExpires(String passwordExpires) { this.passwordExpires = passwordExpires; }
	private String lockedOutUntil = null;
	public String getLockedOutUntil() { return lockedOutUntil; }
	public void setLockedOutUntil(String lockedOutUntil) { this.lockedOutUntil = lockedOutUntil; }
	/**
	 * A single String rather than a collection; its internal layout is set entirely by the code
	 * that writes it.
	 */
	private String previousPasswords = null;
	public String getPreviousPasswords() { return previousPasswords; }
	public void setPreviousPasswords(String previousPasswords) { this.previousPasswords = previousPasswords; }
	/**
	 * Primitive boolean, so it defaults to false and cannot be null; the getter uses the get
	 * prefix instead of is.
	 */
	private boolean canUsePO = false;
	public boolean getCanUsePO() { return canUsePO; }
	public void setCanUsePO(boolean canUsePO) { this.canUsePO = canUsePO; }
	/**
	 * An Integer, so null is a distinct state from 0; code that unboxes it into an int throws
	 * NullPointerException while it is null.
	 */
	private Integer numberOfFailedLogins = null;
	public Integer getNumberOfFailedLogins() { return numberOfFailedLogins; }
	public void setNumberOfFailedLogins(Integer numberOfFailedLogins) { this.numberOfFailedLogins = numberOfFailedLogins; }
	/**
	 * Raw Collection: getFirstAddress casts every element to CustomerAddress, so an element of any
	 * other type throws ClassCastException there.
	 */
	private Collection customerAddressCollection = null;
	public Collection getCustomerAddressCollection() { return customerAddressCollection; }
	public void setCustomerAddressCollection(Collection customerAddressCollection) { this.customerAddressCollection = customerAddressCollection; }
	private Collection orderHistory = null;
	public Collection getOrderHistory() { return orderHistory; }
	public void setOrderHistory(Collection orderHistory) { this.orderHistory = orderHistory; }
	private Collection orders = null;
	/**
	 * Envers leaves this property out of the audit table, while orderHistory and the other
	 * collections stay audited.
	 */
	@NotAudited
	public Collection getOrders() { return orders; }
	public void setOrders(Collection orders) { this.orders = orders; }
	private Collection customerWishLists = null;
	public Collection getCustomerWishLists() { return customerWishLists; }
	public void setCustomerWishLists(Collection customerWishLists) { this.customerWishLists = customerWishLists; }

	// set for display only, doesnt relate back to database
	public String getBillingFirstName() { return getFirstName(); }
	/**
	 * Writes straight through to firstName, so setting a billing value overwrites the customer's
	 * own first name and the reverse; each billing pair below aliases its plain field the same
	 * way.
	 */
	public void setBillingFirstName(String billingFirstName) { setFirstName(billingFirstName); }
	public String getBillingLastName() { return getLastName(); }
	public void setBillingLastName(String billingLastName) { setLastName(billingLastName); }
	public String getBillingOrganization() { return getOrganization(); }
	public void setBillingOrganization(String billingOrganization) { setOrganization(billingOrganization); }
	public String getBillingAddress1() { return getAddress1(); }
	public void setBillingAddress1(String billingAddress1) { setAddress1(billingAddress1); }
	public String getBillingAddress2() { return getAddress2(); }
	public void setBillingAddress2(String billingAddress2) { setAddress2(billingAddress2); }
	public String getBillingCity() { return getCity(); }
	public void setBillingCity(String billingCity) { setCity(billingCity); }
	public String getBillingState() { return getState(); }
	public void setBillingState(String billingState) { setState(billingState); }
	public String getBillingCountry() { return getCountry(); }
	public void setBillingCountry(String billingCountry) { setCountry(billingCountry); }
	public String getBillingPostalCode() { return getPostalCode(); }
	public void setBillingPostalCode(String billingPostalCode) { setPostalCode(billingPostalCode); }
	public String getBillingPhone1() { return getPhone1(); }
	public void setBillingPhone1(String billingPhone1) { setPhone1(billingPhone1); }
	public String getBillingPhone2() { return getPhone2(); }
	public void setBillingPhone2(String billingPhone2) { setPhone2(billingPhone2); }
	public String getBillingEmail1() { return getEmail1(); }
	public void setBillingEmail1(String billingEmail1) { setEmail1(billingEmail1); }
	public String getBillingEmail2() { return getEmail2(); }
	public void setBillingEmail2(String billingEmail2) { setEmail2(billingEmail2); }
	public String getBillingExtra1() { return getExtra1(); }
	public void setBillingExtra1(String billingExtra1) { setExtra1(billingExtra1); }
	public String getBillingExtra2() { return getExtra2(); }
	public void setBillingExtra2(String billingExtra2) { setExtra2(billingExtra2); }
	public String getBillingExtra3() { return getExtra3(); }
	public void setBillingExtra3(String billingExtra3) { setExtra3(billingExtra3); }
	public String getBillingExtra4() { return getExtra4(); }
	public void setBillingExtra4(String billingExtra4) { setExtra4(billingExtra4); }
	public String getBillingExtra5() { return getExtra5(); }
	public void setBillingExtra5(String billingExtra5) { setExtra5(billingExtra5); }
	/**
	 * Notes are aliased too, so billing notes and customer notes are one and the same value.
	 */
	public String getBillingNotes() { return getNotes(); }
	public void setBillingNotes(String billingNotes) { setNotes(billingNotes); }

	/** The default delivery (non-billing) address of the address book, else the first one, else null. */
	public CustomerAddress getFirstAddress() {
		// Remembers the first non-billing address met, as the fallback when no default is found.
		CustomerAddress first = null;
		// A null collection returns null at once; an empty one also ends with null, because the
		// loop never assigns first.
		if (customerAddressCollection == null) return null;
		for (Iterator i = customerAddressCollection.iterator(); i.hasNext();) {
			CustomerAddress address = (CustomerAddress) i.next();
			// Billing addresses are skipped entirely, even one marked default, so they can never
			// be returned.
			if (address.getIsBilling()) continue;
			// Returns at the first non-billing default; for [billing default, A, B default] the
			// result is B, and A is only kept as the fallback.
			if (address.getIsDefault()) return address;
			// Assigned only once, so later non-default addresses never replace the earliest one.
			if (first == null) first = address;
		}
		// With no non-billing default this is the earliest non-billing address; if every address
		// is billing it stays null.
		return first;
	}
}
