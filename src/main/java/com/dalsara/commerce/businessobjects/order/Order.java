/*
 * Defines the contract for one order record: identifiers, money amounts as nullable Doubles paired
 * with String formatted copies, timestamps held as Strings, status, one contact and address block,
 * a parallel set of billing accessors, child collections (deliveries, items, payments, discounts,
 * shipping rules, estimated shipping options), the linked customer and a settings map. The type is
 * marked for Hibernate Envers auditing into the AudOrder table, with the item collection excluded
 * from revisions. addFormatting is the one operation that derives data: it turns the numeric
 * amounts into the formatted strings, so those strings reflect the amounts only as of its last
 * call.
 */
package com.dalsara.commerce.businessobjects.order;

import com.dalsara.commerce.businessobjects.core.BusinessObject;
import com.dalsara.commerce.businessobjects.customer.Customer;

import java.util.Collection;
import java.util.Locale;
import java.util.Map;

import org.hibernate.envers.AuditTable;
import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;

/**
 * OrderBean names the same AudOrder audit table, so the interface and its bean agree on where
 * revisions are written.
 */
@Audited @AuditTable("AudOrder")

public interface Order extends BusinessObject {
	/**
	 * orderID is a primitive int and so can never be null, unlike customerID and orderNumber;
	 * OrderBean starts it at 0 for a new bean.
	 */
	int getOrderID();
	void setOrderID(int orderID);

	/**
	 * customerID and getCustomer are separate properties, and OrderBean sets each on its own
	 * without keeping them in step.
	 */
	public Integer getCustomerID();
	public void setCustomerID(Integer customerID);

	public String getUserName();
	public void setUserName(String userName);

	/**
	 * orderNumber is a second identifier, separate from orderID, and nullable because it is boxed.
	 */
	public Integer getOrderNumber();
	public void setOrderNumber(Integer orderNumber);

	public String getTrackingNumber();
	public void setTrackingNumber(String trackingNumber);

	/**
	 * Money amounts are nullable Doubles; addFormatting leaves the matching formatted string
	 * untouched for any amount that is null.
	 */
	public Double getTotal();

	public void setTotal(Double total);

	public Double getShipping();

	public void setShipping(Double shipping);

	public Double getTax();

	public void setTax(Double tax);

	public Double getTaxableSubtotal();

	public void setTaxableSubtotal(Double taxableSubtotal);

	public Double getSubtotal();

	public void setSubtotal(Double subtotal);

	public Double getWeight();

	public void setWeight(Double weight);

    /**
     * quantity, like weight, has no formatted counterpart and is not read by addFormatting.
     */
    public Integer getQuantity();
    public void setQuantity(Integer quantity);

	/**
	 * These formatted strings are written by addFormatting from the Double amounts; setting one
	 * directly does not change the number, and changing a number later leaves the string stale
	 * until addFormatting runs again.
	 */
	public String getFormattedTotal();

	public void setFormattedTotal(String formattedTotal);

	public String getFormattedShipping();

	public void setFormattedShipping(String formattedShipping);

	public String getFormattedTax();

	public void setFormattedTax(String formattedTax);

	public String getFormattedTaxableSubtotal();

	public void setFormattedTaxableSubtotal(String formattedTaxableSubtotal);

	public String getFormattedSubtotal();

	public void setFormattedSubtotal(String formattedSubtotal);

	/**
	 * Timestamps are plain Strings, so no date format or ordering between created, lastModified
	 * and completed is enforced by this type.
	 */
	public String getCreated();

	public void setCreated(String created);

	public String getLastModified();

	public void setLastModified(String lastModified);

	public String getCompleted();

	public void setCompleted(String completed);

	/**
	 * addFormatting does not fill these formatted timestamps; in OrderBean they change only
	 * through their setters.
	 */
	public String getFormattedCreated();

	public void setFormattedCreated(String formattedCreated);

	public String getFormattedLastModified();

	public void setFormattedLastModified(String formattedLastModified);

	public String getFormattedCompleted();

	public void setFormattedCompleted(String formattedCompleted);

	/**
	 * status and statusDetails are free-form Strings, with no fixed set of values enforced here.
	 */
	public String getStatus();

	public void setStatus(String status);

	public String getStatusDetails();

	public void setStatusDetails(String statusDetails);

	public String getShippingMethod();

	public void setShippingMethod(String shippingMethod);

	/**
	 * This contact and address block doubles as the billing address in OrderBean, whose billing
	 * accessors read and write these same properties.
	 */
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

	/**
	 * extra1 to extra5 are untyped spare String slots with no meaning fixed by this type.
	 */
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

	public String getAutoSavedCartToken();

	public void setAutoSavedCartToken(String autoSavedCartToken);


	/**
	 * Collections are raw, so element types are not checked at compile time;
	 * OrderBean.firstDelivery casts delivery elements to OrderDelivery.
	 */
	public Collection getOrderDeliveryCollection() ;

	public void setOrderDeliveryCollection(Collection orderDeliveryCollection);

	
	@NotAudited public Collection getOrderItemCollection() ;

	public void setOrderItemCollection(Collection orderItemCollection);

	public Collection getPayments() ;

	public void setPayments(Collection payments);

	public Collection getOrderDiscounts() ;

	public void setOrderDiscounts(Collection orderDiscounts);

	public Customer getCustomer() ;

	public void setCustomer(Customer customer);

	
	/**
	 * The abstract modifier is redundant inside an interface. In OrderBean each billing accessor
	 * forwards to the shipping one of the same name, so setting a billing value also overwrites
	 * the shipping value.
	 */
	public abstract String getBillingFirstName();

	
	public abstract void setBillingFirstName(String billingFirstName);

	
	public abstract String getBillingLastName();

	
	public abstract void setBillingLastName(String billingLastName);

	
	public abstract String getBillingOrganization();

	
	public abstract void setBillingOrganization(String billingOrganization);

	

	public abstract String getBillingAddress1();

	
	public abstract void setBillingAddress1(String billingAddress1);

	
	public abstract String getBillingAddress2();

	
	public abstract void setBillingAddress2(String billingAddress2);

	
	public abstract String getBillingCity();

	
	public abstract void setBillingCity(String billingCity);

	
	public abstract String getBillingState();

	
	public abstract void setBillingState(String billingState);

	
	public abstract String getBillingCountry();

	
	public abstract void setBillingCountry(String billingCountry);

	
	public abstract String getBillingPostalCode();

	
	public abstract void setBillingPostalCode(String billingPostalCode);

	

	public abstract String getBillingPhone1();

	
	public abstract void setBillingPhone1(String billingPhone1);

	
	public abstract String getBillingPhone2();

	
	public abstract void setBillingPhone2(String billingPhone2);

	
	public abstract String getBillingEmail1();

	
	public abstract void setBillingEmail1(String billingEmail1);

	
	public abstract String getBillingEmail2();

	
	public abstract void setBillingEmail2(String billingEmail2);

	
	public abstract String getBillingExtra1();

	
	public abstract void setBillingExtra1(String billingExtra1);

	
	public abstract String getBillingExtra2();

	
	public abstract void setBillingExtra2(String billingExtra2);

	
	public abstract String getBillingExtra3();

	
	public abstract void setBillingExtra3(String billingExtra3);

	
	public abstract String getBillingExtra4();

	
	public abstract void setBillingExtra4(String billingExtra4);

	
	public abstract String getBillingExtra5();

	
	public abstract void setBillingExtra5(String billingExtra5);

	
	public abstract String getBillingNotes();

	
	public abstract void setBillingNotes(String billingNotes);

	/**
	 * Returns the first element of the delivery collection, or null when it is empty.
	 */
	public abstract OrderDelivery firstDelivery();

	
	/**
	 * The second parameter is a currency code; OrderBean falls back to USD when it is null.
	 */
	public abstract void addFormatting(Locale locale, String sessionCurrency);

	public abstract Collection getOrderShippingRules();

	
	public abstract void setOrderShippingRules(Collection orderShippingRules);
	
	public Collection getEstimatedShippingOptions();
	
	public void setEstimatedShippingOptions(Collection estimatedShippingOptions);
	
	public abstract String getPaymentProfileID();

	
	public abstract void setPaymentProfileID(String paymentProfileID);
	
	/**
	 * A primitive boolean, so it is never null; the getter uses the get prefix rather than is.
	 */
	public abstract boolean getSkipAddressValidation();
	public abstract void setSkipAddressValidation(boolean skipAddressValidation);
	
	/**
	 * A raw Map whose key and value types are not declared here.
	 */
	public Map getOrderSettings();
	
	public void setOrderSettings(Map orderSettings);

}
