/*
 * Holds an order's state in plain fields behind the Order getters and setters, with no validation;
 * the collection and Map setters store the reference they are given. The billing accessors have no
 * fields of their own and forward to the shipping and contact accessors, so a bean holds a single
 * address and both views always agree. addFormatting reads the Double amounts and writes the
 * formatted strings, so it must run after the amounts are set and again after any of them change.
 * firstDelivery reads the delivery collection, which must have been set beforehand. Envers audits
 * the bean into AudOrder, skipping the item collection.
 */
package com.dalsara.commerce.businessobjects.order;

import com.dalsara.commerce.businessobjects.core.BaseBusinessObject;
import com.dalsara.commerce.businessobjects.customer.Customer;

import java.io.Serializable;
import java.text.NumberFormat;
import java.util.Collection;
import java.util.Currency;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.envers.AuditTable;
import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;

@Audited
@AuditTable(value="AudOrder")
public class OrderBean extends BaseBusinessObject implements Order, Serializable {
	/**
	 * A fixed value keeps serialized forms compatible across builds; changing it makes earlier
	 * serialized beans fail to deserialize.
	 */
	private static final long serialVersionUID = 4120852148835070003L;

	static Log log = LogFactory.getLog(OrderBean.class);

	/**
	 * Defaults to 0, since a primitive cannot be null.
	 */
	private int orderID = 0;

	public int getOrderID() {
		return orderID;
	}
	public void setOrderID(int orderID) {
		this.orderID = orderID;
	}

	private Integer customerID = null;

	public Integer getCustomerID() {
		return customerID;
	}
	public void setCustomerID(Integer customerID) {
		this.customerID = customerID;
	}

	private String userName = null;

	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * Amounts stay null until set, and the formatted strings stay null until addFormatting runs
	 * with the matching amount non-null.
	 */
	private Integer orderNumber = null;
	private String trackingNumber;
	private Double total;
	private Double shipping;
	private Double tax;
	private Double taxableSubtotal;
	private Double subtotal;
	private Double weight;
	private Integer quantity;
	/**
	 * Derived copies of the amounts above, written only by addFormatting or their own setters.
	 */
	private String formattedTotal;
	private String formattedShipping;
	private String formattedTax;
	private String formattedTaxableSubtotal;
	private String formattedSubtotal;


	public Integer getOrderNumber() {
		return orderNumber;
	}
	public void setOrderNumber(Integer orderNumber) {
		this.orderNumber = orderNumber;
	}

	public String getTrackingNumber() {
		return trackingNumber;
	}
	public void setTrackingNumber(String trackingNumber) {
		this.trackingNumber = trackingNumber;
	}

	public Double getTotal() {
		return total;
	}
	public void setTotal(Double total) {
		this.total = total;
	}
	public Double getShipping() {
		return shipping;
	}
	public void setShipping(Double shipping) {
		this.shipping = shipping;
	}
	public Double getTax() {
		return tax;
	}
	public void setTax(Double tax) {
		this.tax = tax;
	}
	public Double getTaxableSubtotal() {
		return taxableSubtotal;
	}
	public void setTaxableSubtotal(Double taxableSubtotal) {
		this.taxableSubtotal = taxableSubtotal;
	}
	public Double getSubtotal() {
		return subtotal;
	}
	public void setSubtotal(Double subtotal) {
		this.subtotal = subtotal;
	}
	public Double getWeight() {
		return weight;
	}
	public void setWeight(Double weight) {
		this.weight = weight;
	}
	public Integer getQuantity() {
		return quantity;
	}
	public void setQuantity(Integer quantity) {
		this.quantity = quantity;
	}
	public String getFormattedTotal() {
		return formattedTotal;
	}
	public void setFormattedTotal(String formattedTotal) {
		this.formattedTotal = formattedTotal;
	}
	public String getFormattedShipping() {
		return formattedShipping;
	}
	public void setFormattedShipping(String formattedShipping) {
		this.formattedShipping = formattedShipping;
	}
	public String getFormattedTax() {
		return formattedTax;
	}
	public void setFormattedTax(String formattedTax) {
		this.formattedTax = formattedTax;
	}
	public String getFormattedTaxableSubtotal() {
		return formattedTaxableSubtotal;
	}
	public void setFormattedTaxableSubtotal(String formattedTaxableSubtotal) {
		this.formattedTaxableSubtotal = formattedTaxableSubtotal;
	}
	public String getFormattedSubtotal() {
		return formattedSubtotal;
	}
	public void setFormattedSubtotal(String formattedSubtotal) {
		this.formattedSubtotal = formattedSubtotal;
	}

	/**
	 * Stored as given; no parsing happens here.
	 */
	private String created = null;

	public String getCreated(){
		return created;
	}
	public void setCreated(String created)
	{
		this.created = created;
	}

	private String lastModified = null;

	public String getLastModified() {
		return lastModified;
	}
	public void setLastModified(String lastModified) {
		this.lastModified = lastModified;
	}

	private String completed = null;

	public String getCompleted() {
		return completed;
	}
	public void setCompleted(String completed) {
		this.completed = completed;
	}

	private String formattedCreated = null;

	public String getFormattedCreated(){
		return formattedCreated;
	}
	public void setFormattedCreated(String formattedCreated)
	{
		this.formattedCreated = formattedCreated;
	}

	private String formattedLastModified = null;

	public String getFormattedLastModified() {
		return formattedLastModified;
	}
	public void setFormattedLastModified(String formattedLastModified) {
		this.formattedLastModified = formattedLastModified;
	}

	private String formattedCompleted = null;

	public String getFormattedCompleted() {
		return formattedCompleted;
	}
	public void setFormattedCompleted(String formattedCompleted) {
		this.formattedCompleted = formattedCompleted;
	}

	/**
	 * Starts null, so code reading status must allow for a bean that has none.
	 */
	private String status = null;

	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}

	private String statusDetails = null;

	public String getStatusDetails() {
		return statusDetails;
	}
	public void setStatusDetails(String statusDetails) {
		this.statusDetails = statusDetails;
	}

	private String shippingMethod = null;

	public String getShippingMethod() {
		return shippingMethod;
	}
	public void setShippingMethod(String shippingMethod) {
		this.shippingMethod = shippingMethod;
	}

	/**
	 * firstName through notes back both the shipping and the billing accessors further down.
	 */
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

	private String extra2 = null;

	public String getExtra2() {
		return extra2;
	}
	public void setExtra2(String extra2) {
		this.extra2 = extra2;
	}

	private String extra3 = null;

	public String getExtra3() {
		return extra3;
	}
	public void setExtra3(String extra3) {
		this.extra3 = extra3;
	}

	private String extra4 = null;

	public String getExtra4() {
		return extra4;
	}
	public void setExtra4(String extra4) {
		this.extra4 = extra4;
	}

	private String extra5 = null;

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

	private String autoSavedCartToken = null;

	public String getAutoSavedCartToken() {
		return autoSavedCartToken;
	}

	public void setAutoSavedCartToken(String autoSavedCartToken) {
		this.autoSavedCartToken = autoSavedCartToken;
	}

	
	/**
	 * Starts null; firstDelivery dereferences it without a null check, so it must be set before
	 * that call.
	 */
	private Collection orderDeliveryCollection = null;

	public Collection getOrderDeliveryCollection() {
		return orderDeliveryCollection;
	}
	public void setOrderDeliveryCollection(Collection orderDeliveryCollection) {
		this.orderDeliveryCollection = orderDeliveryCollection;
	}

	@NotAudited
	private Collection orderItemCollection = null;

	public Collection getOrderItemCollection() {
		return orderItemCollection;
	}
	public void setOrderItemCollection(Collection orderItemCollection) {
		this.orderItemCollection = orderItemCollection;
	}

	private Collection payments = null;

	public Collection getPayments() {
		return payments;
	}
	public void setPayments(Collection payments) {
		this.payments = payments;
	}

	private Collection orderDiscounts = null;

	public Collection getOrderDiscounts() {
		return orderDiscounts;
	}
	public void setOrderDiscounts(Collection orderDiscounts) {
		this.orderDiscounts = orderDiscounts;
	}

	/**
	 * Holds the Customer object only; customerID is not updated when this is set.
	 */
	private Customer customer = null;

	public Customer getCustomer() {
		return customer;
	}
	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	/**
	 * Forwards through getFirstName rather than the field, so a subclass that overrides
	 * getFirstName changes both views.
	 */
	public String getBillingFirstName() {
		return getFirstName();
	}
	/**
	 * Writes the shared field: after setFirstName("A") then setBillingFirstName("B"), getFirstName
	 * returns "B".
	 */
	public void setBillingFirstName(String billingFirstName) {
		setFirstName(billingFirstName);
	}
	public String getBillingLastName() {
		return getLastName();
	}
	public void setBillingLastName(String billingLastName) {
		setLastName(billingLastName);
	}
	public String getBillingOrganization() {
		return getOrganization();
	}
	public void setBillingOrganization(String billingOrganization) {
		setOrganization(billingOrganization);
	}
	public String getBillingAddress1() {
		return getAddress1();
	}
	public void setBillingAddress1(String billingAddress1) {
		setAddress1(billingAddress1);
	}
	public String getBillingAddress2() {
		return getAddress2();
	}
	public void setBillingAddress2(String billingAddress2) {
		setAddress2(billingAddress2);
	}
	public String getBillingCity() {
		return getCity();
	}
	public void setBillingCity(String billingCity) {
		setCity(billingCity);
	}
	public String getBillingState() {
		return getState();
	}
	public void setBillingState(String billingState) {
		setState(billingState);
	}
	public String getBillingCountry() {
		return getCountry();
	}
	public void setBillingCountry(String billingCountry) {
		setCountry(billingCountry);
	}
	/**
	 * Forwards to the shared postal code, like the other billing accessors.
	 */
	public String getBillingPostalCode() {
		return getPostalCode();
	}
	public void setBillingPostalCode(String billingPostalCode) {
		setPostalCode(billingPostalCode);								
	}
	public String getBillingPhone1() {
		return getPhone1();
	}
	public void setBillingPhone1(String billingPhone1) {
		setPhone1(billingPhone1);
	}
	public String getBillingPhone2() {
		return getPhone2();
	}
	public void setBillingPhone2(String billingPhone2) {
		setPhone2(billingPhone2);
	}
	public String getBillingEmail1() {
		return getEmail1();
	}
	public void setBillingEmail1(String billingEmail1) {
		setEmail1(billingEmail1);
	}
	public String getBillingEmail2() {
		return getEmail2();
	}
	public void setBillingEmail2(String billingEmail2) {
		setEmail2(billingEmail2);
	}
	public String getBillingExtra1() {
		return getExtra1();
	}
	public void setBillingExtra1(String billingExtra1) {
		setExtra1(billingExtra1);
	}
	public String getBillingExtra2() {
		return getExtra2();
	}
	public void setBillingExtra2(String billingExtra2) {
		setExtra2(billingExtra2);
	}
	public String getBillingExtra3() {
		return getExtra3();
	}
	public void setBillingExtra3(String billingExtra3) {
		setExtra3(billingExtra3);
	}
	public String getBillingExtra4() {
		return getExtra4();
	}
	public void setBillingExtra4(String billingExtra4) {
		setExtra4(billingExtra4);
	}
	public String getBillingExtra5() {
		return getExtra5();
	}
	public void setBillingExtra5(String billingExtra5) {
		setExtra5(billingExtra5);
	}
	/**
	 * Billing notes and order notes are the same field.
	 */
	public String getBillingNotes() {
		return getNotes();
	}
	public void setBillingNotes(String billingNotes) {
		setNotes(billingNotes);
	}

	/**
	 * Returns the element that comes first in the collection's iteration order; for a List that is
	 * index 0, for an unordered set it is whichever element the set yields first. An empty
	 * collection gives null, a null collection throws NullPointerException, and an element that is
	 * not an OrderDelivery throws ClassCastException.
	 */
	public OrderDelivery firstDelivery(){
		Iterator i = this.getOrderDeliveryCollection().iterator(); 
		if(i.hasNext()) return (OrderDelivery)i.next();
		else return null;		
	}
	/**
	 * One currency formatter is built per call and reused for every amount, so all formatted
	 * strings share the same locale and currency.
	 */
	public void addFormatting(Locale locale, String currencyCode){
		// A null code falls back to USD; a code Currency does not recognise makes getInstance
		// throw IllegalArgumentException before any formatted field is written.
		if(currencyCode==null) currencyCode="USD";
		// The locale sets grouping, decimal separator and where the symbol goes; the currency set
		// next decides the symbol and the number of fraction digits.
		NumberFormat nf = NumberFormat.getCurrencyInstance(locale);
		Currency currency = Currency.getInstance(currencyCode);
		// Overrides the locale's own currency: with Locale.US and "USD", a total of 1234.5 formats
		// as "$1,234.50".
		nf.setCurrency(currency);
		// Each amount is formatted only when non-null; a null amount leaves any earlier formatted
		// string in place rather than clearing it. Weight and quantity are not formatted.
		if(getTotal()!=null)
			this.setFormattedTotal(nf.format(getTotal().doubleValue()));
		if(getSubtotal()!=null)
			this.setFormattedSubtotal(nf.format(getSubtotal().doubleValue()));
		if(getTax()!=null)
			this.setFormattedTax(nf.format(getTax().doubleValue()));
		if(getTaxableSubtotal()!=null)
			this.setFormattedTaxableSubtotal(nf.format(getTaxableSubtotal().doubleValue()));
		if(getShipping()!=null)
			this.setFormattedShipping(nf.format(getShipping().doubleValue()));      		
	}


	/**
	 * Starts null and is stored by reference, like the other collections.
	 */
	private Collection orderShippingRules = null;

	public Collection getOrderShippingRules() {
		return orderShippingRules;
	}

	public void setOrderShippingRules(Collection orderShippingRules) {
		this.orderShippingRules = orderShippingRules;
	}

	/**
	 * Starts null; the setter keeps the caller's collection, so later changes to it show through
	 * the getter.
	 */
	private Collection estimatedShippingOptions = null;


	public Collection getEstimatedShippingOptions() {
		return estimatedShippingOptions;
	}


	public void setEstimatedShippingOptions(Collection estimatedShippingOptions) {
		this.estimatedShippingOptions = estimatedShippingOptions;
	}


	/**
	 * An opaque String that is stored and returned unchanged.
	 */
	private String paymentProfileID = null;


	public String getPaymentProfileID() {
		return paymentProfileID;
	}


	public void setPaymentProfileID(String paymentProfileID) {
		this.paymentProfileID = paymentProfileID;
	}
	
	/**
	 * Defaults to false, so address validation is not skipped unless it is set explicitly.
	 */
	private boolean skipAddressValidation=false;
	public boolean getSkipAddressValidation(){
		return skipAddressValidation;
	}
	public void setSkipAddressValidation(boolean skipAddressValidation){
		this.skipAddressValidation = skipAddressValidation;
	}
	
	/**
	 * Starts null; the setter keeps the caller's Map, so callers and this bean share the same
	 * instance.
	 */
	private Map orderSettings = null;


	public Map getOrderSettings() {
		return orderSettings;
	}


	public void setOrderSettings(Map orderSettings) {
		this.orderSettings = orderSettings;
	}

}
