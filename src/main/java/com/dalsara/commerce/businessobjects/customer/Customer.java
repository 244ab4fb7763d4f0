package com.dalsara.commerce.businessobjects.customer;

import com.dalsara.commerce.businessobjects.core.BusinessObject;

import java.util.Collection;

import org.hibernate.envers.AuditTable;
import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;

/**
 * <p>Interface for the Customer table.</p>
 */
@Audited
@AuditTable(value="AudCustomer")
public interface Customer extends BusinessObject {

	/**
	 * Envers records each change to this entity as a revision row in the AudCustomer table, so
	 * every property here is audited unless marked otherwise.
	 */
	public int getCustomerID();
	public void setCustomerID(int customerID);
	
	public String getUserName();
	public void setUserName(String userName);
	
	/**
	 * This is a separate property from getPassword, so reading one never yields the other through
	 * this interface.
	 */
	public String getDecryptedPassword();
	public void setDecryptedPassword(String decryptedPassword);
	
	public String getPassword();
	public void setPassword(String password);

	/**
	 * The created and last-login times are plain strings, not date types, so any ordering or
	 * parsing depends on the string format the callers write.
	 */
	public String getCreated();
	public void setCreated(String created);

	public String getLastLogin();
	public void setLastLogin(String lastLogin);
	
	/**
	 * These display forms have their own setters and are not derived here from the raw strings
	 * above.
	 */
	public String getFormattedCreated();
	public void setFormattedCreated(String formattedCreated);
	
	public String getFormattedLastLogin();
	public void setFormattedLastLogin(String formattedLastLogin);
	
	public String getStatus();
	public void setStatus(String status);
	
	public String getFirstName();
	public void setFirstName(String firstName);
	
	public String getLastName();
	public void setLastName(String lastName);
	
	public String getOrganization();
	public void setOrganization(String organization);
	
	public String getAddress1();
	public void setAddress1(String address1);
	
	public String getAddress2();
	public void setAddress2(String address2);
	
	public String getCity();
	public void setCity(String city);
	
	public String getState();
	public void setState(String state);
	
	public String getCountry();
	public void setCountry(String country);
	
	public String getPostalCode();
	public void setPostalCode(String postalCode);
	
	public String getPhone1();
	public void setPhone1(String phone1);
	
	public String getPhone2();
	public void setPhone2(String phone2);
	
	public String getEmail1();
	public void setEmail1(String email1);
	
	public String getEmail2();
	public void setEmail2(String email2);
	
	public String getExtra1();
	public void setExtra1(String extra1);
	
	public String getExtra2();
	public void setExtra2(String extra2);
	
	public String getExtra3();
	public void setExtra3(String extra3);
	
	public String getExtra4();
	public void setExtra4(String extra4);
	
	public String getExtra5();
	public void setExtra5(String extra5);
	
	public String getNotes();
	public void setNotes(String notes);
	
	/**
	 * The auto-login token is an ordinary string property, so it falls under the entity-level
	 * auditing like the rest.
	 */
	public String getAutoLoginToken();
	public void setAutoLoginToken(String autoLoginToken);
	
	// changable join field
	public Collection getCustomerAddressCollection();
	/**
	 * This is an untyped Collection, so the element type is not checked at compile time and
	 * callers must cast.
	 */
	public void setCustomerAddressCollection(Collection customerAddressCollection);
	
	// set for display only, doesnt relate back to database
	public String getBillingFirstName();
	/**
	 * The billing group mirrors the customer's own name, address, phone, email, extra and notes
	 * fields one for one.
	 */
	public void setBillingFirstName(String billingFirstName);
	
	// set for display only, doesnt relate back to database
	public String getBillingLastName();
	public void setBillingLastName(String billingLastName);
	
	// set for display only, doesnt relate back to database
	public String getBillingOrganization();
	public void setBillingOrganization(String billingOrganization);
	
	// set for display only, doesnt relate back to database
	public String getBillingAddress1();
	public void setBillingAddress1(String billingAddress1);
	
	// set for display only, doesnt relate back to database
	public String getBillingAddress2();
	public void setBillingAddress2(String billingAddress2);
	
	// set for display only, doesnt relate back to database
	public String getBillingCity();
	public void setBillingCity(String billingCity);
	
	// set for display only, doesnt relate back to database
	public String getBillingState();
	public void setBillingState(String billingState);
	
	// set for display only, doesnt relate back to database
	public String getBillingCountry();
	public void setBillingCountry(String billingCountry);
	
	// set for display only, doesnt relate back to database
	public String getBillingPostalCode();
	public void setBillingPostalCode(String billingPostalCode);
	
	// set for display only, doesnt relate back to database
	public String getBillingPhone1();
	public void setBillingPhone1(String billingPhone1);
	
	// set for display only, doesnt relate back to database
	public String getBillingPhone2();
	public void setBillingPhone2(String billingPhone2);
	
	// set for display only, doesnt relate back to database
	public String getBillingEmail1();
	public void setBillingEmail1(String billingEmail1);
	
	// set for display only, doesnt relate back to database
	public String getBillingEmail2();
	public void setBillingEmail2(String billingEmail2);
	
	// set for display only, doesnt relate back to database
	public String getBillingExtra1();
	public void setBillingExtra1(String billingExtra1);
	
	// set for display only, doesnt relate back to database
	public String getBillingExtra2();
	public void setBillingExtra2(String billingExtra2);
	
	// set for display only, doesnt relate back to database
	public String getBillingExtra3();
	public void setBillingExtra3(String billingExtra3);
	
	// set for display only, doesnt relate back to database
	public String getBillingExtra4();
	public void setBillingExtra4(String billingExtra4);
	
	// set for display only, doesnt relate back to database
	public String getBillingExtra5();
	public void setBillingExtra5(String billingExtra5);
	
	// set for display only, doesnt relate back to database
	public String getBillingNotes();
	public void setBillingNotes(String billingNotes);
	
	// set for display only, doesnt relate back to database
	public CustomerAddress getFirstAddress();

	/**
	 * Order history and orders are two separate collections, and only orders is excluded from
	 * auditing.
	 */
	public Collection getOrderHistory();
	public void setOrderHistory(Collection orderHistory);

	@NotAudited
	public Collection getOrders();
	public void setOrders(Collection orders);
	
	/**
	 * Unlike orders, the wish lists stay audited with the customer.
	 */
	public Collection getCustomerWishLists();
	public void setCustomerWishLists(Collection customerWishLists);
			
	/* CIM Payment Stuff */
	
	public String getCimProfileID();
	/**
	 * The profile ID is a string, and this interface imposes no format on it.
	 */
	public void setCimProfileID(String cimProfileID);
	
	/* Password Stuff */
	
	public String getPasswordToken();
	/**
	 * The token and its date are stored as independent strings, so issuing a token means setting
	 * both.
	 */
	public void setPasswordToken(String passwordToken);
	
	
	public String getPasswordTokenDate();
	public void setPasswordTokenDate(String passwordTokenDate);
	
	/**
	 * This is a primitive boolean, so it can never be null.
	 */
	public boolean getCanUsePO();
	public void setCanUsePO(boolean canUsePO);
	
	public String getPasswordExpires();
	public void setPasswordExpires(String date);
	
	/**
	 * This is an Integer, not an int, so it may be null, and a caller that increments it must
	 * handle null before unboxing.
	 */
	public Integer getNumberOfFailedLogins();
	public void setNumberOfFailedLogins(Integer number);
	
	/**
	 * The lockout end time is a string, like the other dates on this entity.
	 */
	public String getLockedOutUntil();
	public void setLockedOutUntil(String until);
	
	/**
	 * Previous passwords are held in one string, not in a collection.
	 */
	public String getPreviousPasswords();
	public void setPreviousPasswords(String passwords);
	
}
