package com.dalsara.commerce.businessobjects.customer;

import com.dalsara.commerce.businessobjects.core.BaseBusinessObject;

import java.io.Serializable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.envers.AuditTable;
import org.hibernate.envers.Audited;

/**
 * Each stored value here has up to three names: the base field, its delivery accessor and its
 * billing accessor, all reading and writing the same field.
 */
@Audited
@AuditTable(value="AudCustomerAddress")
public class CustomerAddressBean extends BaseBusinessObject implements CustomerAddress, Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized instances readable across compatible changes to
	 * this class.
	 */
	private static final long serialVersionUID = 3257288011124125745L;
	static Log log = LogFactory.getLog(CustomerAddressBean.class);
	
	/**
	 * This reference and customerID are independent fields, so setCustomer does not change
	 * customerID and setCustomerID does not change the reference.
	 */
	private Customer customer = null;
	
	/**
	 * This starts at 0 until an ID is assigned, and being primitive it cannot be null.
	 */
	private int customerAddressID = 0;
	public int getCustomerAddressID() {
		return customerAddressID;
	}
	public void setCustomerAddressID(int customerAddressID) {
		this.customerAddressID = customerAddressID;
	}

	/**
	 * There is no initializer here, so Java's default of 0 applies.
	 */
	private int customerID;
	public int getCustomerID() {
		return customerID;
	}
	public void setCustomerID(int customerID) {
		this.customerID = customerID;
	}
	
	private String status = null;
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	
	private String firstName = null;
	public String getFirstName() {
		return firstName;
	}
	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}
	
	private String lastName = null;
	public String getLastName() {
		return lastName;
	}
	public void setLastName(String lastName) {
		this.lastName = lastName;
	}
	
	private String organization = null;
	public String getOrganization() {
		return organization;
	}
	public void setOrganization(String organization) {
		this.organization = organization;
	}
	
	private String address1 = null;
	public String getAddress1() {
		return address1;
	}
	public void setAddress1(String address1) {
		this.address1 = address1;
	}
	
	private String address2 = null;
	public String getAddress2() {
		return address2;
	}
	public void setAddress2(String address2) {
		this.address2 = address2;
	}
	
	private String city = null;
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	
	private String state = null;
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	
	private String country = null;
	public String getCountry() {
		return country;
	}
	public void setCountry(String country) {
		this.country = country;
	}
	
	private String postalCode = null;
	public String getPostalCode() {
		return postalCode;
	}
	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}
	
	private String phone1 = null;
	public String getPhone1() {
		return phone1;
	}
	public void setPhone1(String phone1) {
		this.phone1 = phone1;
	}
	
	private String phone2 = null;
	public String getPhone2() {
		return phone2;
	}
	public void setPhone2(String phone2) {
		this.phone2 = phone2;
	}
	
	private String email1 = null;
	public String getEmail1() {
		return email1;
	}
	public void setEmail1(String email1) {
		this.email1 = email1;
	}
	
	private String email2 = null;
	public String getEmail2() {
		return email2;
	}
	public void setEmail2(String email2) {
		this.email2 = email2;
	}
	
	private String extra1 = null;
	public String getExtra1() {
		return extra1;
	}
	public void setExtra1(String extra1) {
		this.extra1 = extra1;
	}
	
	/**
	 * These extra fields are declared together ahead of their accessors and start null, like
	 * extra1.
	 */
	private String extra2 = null;
	private String extra3 = null;
	private String extra4 = null;
	private String extra5 = null;
	
	public String getExtra2() {
		return extra2;
	}
	public void setExtra2(String extra2) {
		this.extra2 = extra2;
	}
	
	public String getExtra3() {
		return extra3;
	}
	public void setExtra3(String extra3) {
		this.extra3 = extra3;
	}
	
	public String getExtra4() {
		return extra4;
	}
	public void setExtra4(String extra4) {
		this.extra4 = extra4;
	}
	
	public String getExtra5() {
		return extra5;
	}
	public void setExtra5(String extra5) {
		this.extra5 = extra5;
	}
	
	private String notes = null;
	public String getNotes() {
		return notes;
	}
	public void setNotes(String notes) {
		this.notes = notes;
	}

	// set for display only, doesnt relate back to database
	public String getDeliveryFirstName() {
		// The delivery getters have no storage of their own and return the base field.
		return getFirstName();
	}
	public void setDeliveryFirstName(String deliveryFirstName) {
		// Setting the delivery first name overwrites firstName and therefore billingFirstName too:
		// setDeliveryFirstName("Ann") makes getBillingFirstName() return "Ann".
		setFirstName(deliveryFirstName);
	}

	// set for display only, doesnt relate back to database
	public String getDeliveryLastName() {
		return getLastName();
	}
	public void setDeliveryLastName(String deliveryLastName) {
		setLastName(deliveryLastName);
	}
	
	// set for display only, doesnt relate back to database
	public String getDeliveryOrganization() {
		return getOrganization();
	}
	public void setDeliveryOrganization(String deliveryOrganization) {
		setOrganization(deliveryOrganization);
	}

	// set for display only, doesnt relate back to database
	public String getDeliveryAddress1() {
		return getAddress1();
	}
	public void setDeliveryAddress1(String deliveryAddress1) {
		setAddress1(deliveryAddress1);
	}

	// set for display only, doesnt relate back to database
	public String getDeliveryAddress2() {
		return getAddress2();
	}
	public void setDeliveryAddress2(String deliveryAddress2) {
		setAddress2(deliveryAddress2);
	}

	// set for display only, doesnt relate back to database
	public String getDeliveryCity() {
		return getCity();
	}
	public void setDeliveryCity(String deliveryCity) {
		setCity(deliveryCity);
	}

	// set for display only, doesnt relate back to database
	public String getDeliveryState() {
		return getState();
	}
	public void setDeliveryState(String deliveryState) {
		setState(deliveryState);
	}

	// set for display only, doesnt relate back to database
	public String getDeliveryCountry() {
		return getCountry();
	}
	public void setDeliveryCountry(String deliveryCountry) {
		setCountry(deliveryCountry);
	}

	// set for display only, doesnt relate back to database
	public String getDeliveryPostalCode() {
		return getPostalCode();
	}
	public void setDeliveryPostalCode(String deliveryPostalCode) {
		setPostalCode(deliveryPostalCode);
	}

	// set for display only, doesnt relate back to database
	public String getDeliveryPhone1() {
		return getPhone1();
	}
	public void setDeliveryPhone1(String deliveryPhone1) {
		setPhone1(deliveryPhone1);
	}

	// set for display only, doesnt relate back to database
	public String getDeliveryPhone2() {
		return getPhone2();
	}
	public void setDeliveryPhone2(String deliveryPhone2) {
		setPhone2(deliveryPhone2);
	}

	// set for display only, doesnt relate back to database
	public String getDeliveryEmail1() {
		return getEmail1();
	}
	public void setDeliveryEmail1(String deliveryEmail1) {
		setEmail1(deliveryEmail1);
	}

	// set for display only, doesnt relate back to database
	public String getDeliveryEmail2() {
		return getEmail2();
	}
	public void setDeliveryEmail2(String deliveryEmail2) {
		setEmail2(deliveryEmail2);
	}

	// set for display only, doesnt relate back to database
	public String getDeliveryExtra1() {
		return getExtra1();
	}
	public void setDeliveryExtra1(String deliveryExtra1) {
		setExtra1(deliveryExtra1);
	}

	// set for display only, doesnt relate back to database
	public String getDeliveryExtra2() {
		return getExtra2();
	}
	public void setDeliveryExtra2(String deliveryExtra2) {
		setExtra2(deliveryExtra2);
	}

	// set for display only, doesnt relate back to database
	public String getDeliveryExtra3() {
		return getExtra3();
	}
	public void setDeliveryExtra3(String deliveryExtra3) {
		setExtra3(deliveryExtra3);
	}

	// set for display only, doesnt relate back to database
	public String getDeliveryExtra4() {
		return getExtra4();
	}
	public void setDeliveryExtra4(String deliveryExtra4) {
		setExtra4(deliveryExtra4);
	}

	// set for display only, doesnt relate back to database
	public String getDeliveryExtra5() {
		return getExtra5();
	}
	public void setDeliveryExtra5(String deliveryExtra5) {
		setExtra5(deliveryExtra5);
	}

	// set for display only, doesnt relate back to database
	public String getDeliveryNotes() {
		return getNotes();
	}
	public void setDeliveryNotes(String deliveryNotes) {
		// Notes are shared in the same way, so delivery notes, billing notes and notes are one
		// value.
		setNotes(deliveryNotes);
	}
	
	/**
	 * This returns the held reference itself, not a copy.
	 */
	public Customer getCustomer() {
		return customer;
	}
	public void setCustomer(Customer customer) {
		this.customer = customer;
	}
	
	/**
	 * This defaults to true, so if a customer gets three new addresses and none is cleared, all
	 * three report themselves as default.
	 */
	private boolean isDefault = true;
	public boolean getIsDefault() {
		return isDefault;
	}
	public void setIsDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}
	
	/**
	 * Like the card fields below, this stays null until set.
	 */
	private String paymentToken = null;
	public String getPaymentToken() {
		return paymentToken;
	}
	public void setPaymentToken(String paymentToken) {
		this.paymentToken = paymentToken;
	}
	
	private String creditCardName = null;
	public String getCreditCardName() {
		return creditCardName;
	}
	public void setCreditCardName(String creditCardName) {
		this.creditCardName = creditCardName;
	}
	
	private String creditCardType = null;
	public String getCreditCardType() {
		return creditCardType;
	}
	public void setCreditCardType(String creditCardType) {
		this.creditCardType = creditCardType;
	}
	
	private String creditCardDate = null;
	public String getCreditCardDate() {
		return creditCardDate;
	}
	public void setCreditCardDate(String creditCardDate) {
		this.creditCardDate = creditCardDate;
	}
	
	private String creditCardNumberDisplay = null;
	public String getCreditCardNumberDisplay() {
		return creditCardNumberDisplay;
	}
	public void setCreditCardNumberDisplay(String creditCardNumberDisplay) {
		this.creditCardNumberDisplay = creditCardNumberDisplay;
	}
	
	/**
	 * This starts false, the opposite of isDefault.
	 */
	private boolean isBilling = false;
	public boolean getIsBilling() {
		return isBilling;
	}
	public void setIsBilling(boolean isBilling) {
		this.isBilling = isBilling;
	}

	// set for display only, doesnt relate back to database
	public String getBillingFirstName() {
		// The billing getters read the same fields the delivery getters do.
		return getFirstName();
	}
	public void setBillingFirstName(String billingFirstName) {
		// Writing a billing value also changes the base and delivery value, so if billing and
		// delivery forms are both copied onto one bean, whichever is set last wins.
		setFirstName(billingFirstName);
	}

	// set for display only, doesnt relate back to database
	public String getBillingLastName() {
		return getLastName();
	}
	public void setBillingLastName(String billingLastName) {
		setLastName(billingLastName);
	}
	
	// set for display only, doesnt relate back to database
	public String getBillingOrganization() {
		return getOrganization();
	}
	public void setBillingOrganization(String billingOrganization) {
		setOrganization(billingOrganization);
	}

	// set for display only, doesnt relate back to database
	public String getBillingAddress1() {
		return getAddress1();
	}
	public void setBillingAddress1(String billingAddress1) {
		setAddress1(billingAddress1);
	}

	// set for display only, doesnt relate back to database
	public String getBillingAddress2() {
		return getAddress2();
	}
	public void setBillingAddress2(String billingAddress2) {
		setAddress2(billingAddress2);
	}

	// set for display only, doesnt relate back to database
	public String getBillingCity() {
		return getCity();
	}
	public void setBillingCity(String billingCity) {
		setCity(billingCity);
	}

	// set for display only, doesnt relate back to database
	public String getBillingState() {
		return getState();
	}
	public void setBillingState(String billingState) {
		setState(billingState);
	}

	// set for display only, doesnt relate back to database
	public String getBillingCountry() {
		return getCountry();
	}
	public void setBillingCountry(String billingCountry) {
		setCountry(billingCountry);
	}

	// set for display only, doesnt relate back to database
	public String getBillingPostalCode() {
		return getPostalCode();
	}
	public void setBillingPostalCode(String billingPostalCode) {
		setPostalCode(billingPostalCode);
	}

	// set for display only, doesnt relate back to database
	public String getBillingPhone1() {
		return getPhone1();
	}
	public void setBillingPhone1(String billingPhone1) {
		setPhone1(billingPhone1);
	}

	// set for display only, doesnt relate back to database
	public String getBillingPhone2() {
		return getPhone2();
	}
	public void setBillingPhone2(String billingPhone2) {
		setPhone2(billingPhone2);
	}

	// set for display only, doesnt relate back to database
	public String getBillingEmail1() {
		return getEmail1();
	}
	public void setBillingEmail1(String billingEmail1) {
		setEmail1(billingEmail1);
	}

	// set for display only, doesnt relate back to database
	public String getBillingEmail2() {
		return getEmail2();
	}
	public void setBillingEmail2(String billingEmail2) {
		setEmail2(billingEmail2);
	}

	// set for display only, doesnt relate back to database
	public String getBillingExtra1() {
		return getExtra1();
	}
	public void setBillingExtra1(String billingExtra1) {
		setExtra1(billingExtra1);
	}

	// set for display only, doesnt relate back to database
	public String getBillingExtra2() {
		return getExtra2();
	}
	public void setBillingExtra2(String billingExtra2) {
		setExtra2(billingExtra2);
	}

	// set for display only, doesnt relate back to database
	public String getBillingExtra3() {
		return getExtra3();
	}
	public void setBillingExtra3(String billingExtra3) {
		setExtra3(billingExtra3);
	}

	// set for display only, doesnt relate back to database
	public String getBillingExtra4() {
		return getExtra4();
	}
	public void setBillingExtra4(String billingExtra4) {
		setExtra4(billingExtra4);
	}

	// set for display only, doesnt relate back to database
	public String getBillingExtra5() {
		return getExtra5();
	}
	public void setBillingExtra5(String billingExtra5) {
		setExtra5(billingExtra5);
	}

	// set for display only, doesnt relate back to database
	public String getBillingNotes() {
		return getNotes();
	}
	public void setBillingNotes(String billingNotes) {
		// This also overwrites notes and deliveryNotes.
		setNotes(billingNotes);
	}
	
	/**
	 * This stays null until set and is independent of customerAddressID.
	 */
	private String identifier = null;
	public String getIdentifier() {
		return identifier;
	}
	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}
}
