package com.dalsara.commerce.businessobjects.customer;

import com.dalsara.commerce.businessobjects.core.BusinessObject;

import org.hibernate.envers.AuditTable;
import org.hibernate.envers.Audited;

@Audited
@AuditTable(value="AudCustomerAddress")
public interface CustomerAddress extends BusinessObject {

	/**
	 * Envers audits this entity into the AudCustomerAddress table.
	 */
	public int getCustomerAddressID();
	public void setCustomerAddressID(int customerAddressID);

	/**
	 * The Customer object and the numeric customerID are set separately, so they can disagree
	 * unless callers keep them in step.
	 */
	public Customer getCustomer();
	public void setCustomer(Customer customer);
	
	/**
	 * This is a primitive int, so a missing customer shows as 0, never as null.
	 */
	public int getCustomerID();
	public void setCustomerID(int customerID);
	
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
	
	// set for display only, doesnt relate back to database
	public String getDeliveryFirstName();
	/**
	 * In CustomerAddressBean every delivery accessor reads and writes the matching base field, so
	 * setDeliveryCity("Leeds") also makes getCity() and getBillingCity() return "Leeds".
	 */
	public void setDeliveryFirstName(String deliveryFirstName);
	
	// set for display only, doesnt relate back to database
	public String getDeliveryLastName();
	public void setDeliveryLastName(String deliveryLastName);
	
	// set for display only, doesnt relate back to database
	public String getDeliveryOrganization();
	public void setDeliveryOrganization(String deliveryOrganization);
	
	// set for display only, doesnt relate back to database
	public String getDeliveryAddress1();
	public void setDeliveryAddress1(String deliveryAddress1);
	
	// set for display only, doesnt relate back to database
	public String getDeliveryAddress2();
	public void setDeliveryAddress2(String deliveryAddress2);
	
	// set for display only, doesnt relate back to database
	public String getDeliveryCity();
	public void setDeliveryCity(String deliveryCity);
	
	// set for display only, doesnt relate back to database
	public String getDeliveryState();
	public void setDeliveryState(String deliveryState);
	
	// set for display only, doesnt relate back to database
	public String getDeliveryCountry();
	public void setDeliveryCountry(String deliveryCountry);
	
	// set for display only, doesnt relate back to database
	public String getDeliveryPostalCode();
	public void setDeliveryPostalCode(String deliveryPostalCode);
	
	// set for display only, doesnt relate back to database
	public String getDeliveryPhone1();
	public void setDeliveryPhone1(String deliveryPhone1);
	
	// set for display only, doesnt relate back to database
	public String getDeliveryPhone2();
	public void setDeliveryPhone2(String deliveryPhone2);
	
	// set for display only, doesnt relate back to database
	public String getDeliveryEmail1();
	public void setDeliveryEmail1(String deliveryEmail1);
	
	// set for display only, doesnt relate back to database
	public String getDeliveryEmail2();
	public void setDeliveryEmail2(String deliveryEmail2);
	
	// set for display only, doesnt relate back to database
	public String getDeliveryExtra1();
	public void setDeliveryExtra1(String deliveryExtra1);
	
	// set for display only, doesnt relate back to database
	public String getDeliveryExtra2();
	public void setDeliveryExtra2(String deliveryExtra2);
	
	// set for display only, doesnt relate back to database
	public String getDeliveryExtra3();
	public void setDeliveryExtra3(String deliveryExtra3);
	
	// set for display only, doesnt relate back to database
	public String getDeliveryExtra4();
	public void setDeliveryExtra4(String deliveryExtra4);
	
	// set for display only, doesnt relate back to database
	public String getDeliveryExtra5();
	public void setDeliveryExtra5(String deliveryExtra5);
	
	// set for display only, doesnt relate back to database
	public String getDeliveryNotes();
	public void setDeliveryNotes(String deliveryNotes);
	
	/**
	 * CustomerAddressBean starts this at true, so each new address counts as default until a
	 * caller clears it.
	 */
	public boolean getIsDefault();
	public void setIsDefault(boolean isDefault);

	/**
	 * The payment token and the credit card fields below let an address carry saved payment
	 * details, and the card number appears here only in a display form.
	 */
	public String getPaymentToken();
	public void setPaymentToken(String paymentToken);
	
	public String getCreditCardName();
	public void setCreditCardName(String creditCardName);
	
	public String getCreditCardType();
	public void setCreditCardType(String creditCardType);
	
	public String getCreditCardDate();
	public void setCreditCardDate(String creditCardDate);
	
	public String getCreditCardNumberDisplay();
	public void setCreditCardNumberDisplay(String creditCardNumberDisplay);
	
	/**
	 * This is a primitive boolean; CustomerAddressBean starts it at false.
	 */
	public boolean getIsBilling();
	public void setIsBilling(boolean isBilling);
	
	// set for display only, doesnt relate back to database
	public String getBillingFirstName();
	/**
	 * In CustomerAddressBean the billing accessors share storage with the delivery accessors, so
	 * one address cannot hold different billing and delivery values at the same time.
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
	
	/**
	 * The identifier is a free string, kept apart from the numeric customerAddressID.
	 */
	public String getIdentifier();
	public void setIdentifier(String identifier);
	
}
