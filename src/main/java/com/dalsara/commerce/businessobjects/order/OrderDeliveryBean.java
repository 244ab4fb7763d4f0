/*
 * Field-backed implementation of OrderDelivery, persisted and audited by Envers, in which every
 * contract property is a plain field with a getter and setter. A second set of Delivery-prefixed
 * accessors aliases the address fields for display forms. addFormatting fills the formatted
 * strings from the numeric totals using a locale and a currency code. The annotation on its getter
 * keeps the items collection out of the audit.
 */
package com.dalsara.commerce.businessobjects.order;

import com.dalsara.commerce.businessobjects.core.BaseBusinessObject;

import java.io.Serializable;
import java.text.NumberFormat;
import java.util.Collection;
import java.util.Currency;
import java.util.Locale;

import org.hibernate.envers.AuditTable;
import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;

/**
 * Order delivery bean; Envers writes its revisions to the AudOrderDelivery table.
 */
@Audited
@AuditTable(value="AudOrderDelivery")
public class OrderDeliveryBean extends BaseBusinessObject implements OrderDelivery, Serializable {

	private static final long serialVersionUID = 3257008743828058932L;

	/**
	 * The primitive IDs start at 0 and can't be null, unlike the boxed totals below.
	 */
	private int orderDeliveryID = 0;
	private int orderID = 0;
	private String trackingNumber;
	/**
	 * Money and weight fields stay null until set, and addFormatting formats only the ones that
	 * are not null.
	 */
	private Double total;
	private Double shipping;
	private Double tax;
	private Double taxableSubtotal;
	private Double subtotal;
	private Double weight;
	/**
	 * The boxed quantity may be null.
	 */
	private Integer quantity;
	/**
	 * lastModified and delivered are plain strings; no parsing or format check happens here.
	 */
	private String lastModified;
	private String delivered;
	private String status;
	private String statusDetails;
	/**
	 * Ship-to contact and address fields, each also reachable through a Delivery-prefixed alias
	 * below.
	 */
	private String firstName;
	private String lastName;
	private String organization;
	private String address1;
	private String address2;
	private String city;
	private String state;
	private String postalCode;
	private String country;
	private String phone1;
	private String phone2;
	private String email1;
	private String email2;
	/**
	 * Extra text fields with no built-in meaning; each has a Delivery-prefixed alias.
	 */
	private String extra1;
	private String extra2;
	private String extra3;
	private String extra4;
	private String extra5;
	private String notes;
	/**
	 * Null means not known, which is different from false.
	 */
	private Boolean isResidential;
	/**
	 * Back-reference to the parent order, held alongside orderID without being kept in step with
	 * it.
	 */
	private Order order;
	/**
	 * Items of this delivery; it stays null until set, so callers that iterate it must check
	 * first.
	 */
	private Collection orderItemCollection;
	/**
	 * Display strings derived by addFormatting; they are stored state and are not computed on
	 * read.
	 */
	private String formattedTotal;
	private String formattedShipping;
	private String formattedTax;
	private String formattedTaxableSubtotal;
	private String formattedSubtotal;

	public int getOrderDeliveryID() { return orderDeliveryID; }
	public void setOrderDeliveryID(int orderDeliveryID) { this.orderDeliveryID = orderDeliveryID; }
	public int getOrderID() { return orderID; }
	/**
	 * Stores only the number; the order reference is not reloaded or changed.
	 */
	public void setOrderID(int orderID) { this.orderID = orderID; }
	public String getTrackingNumber() { return trackingNumber; }
	public void setTrackingNumber(String trackingNumber) { this.trackingNumber = trackingNumber; }
	public Double getTotal() { return total; }
	public void setTotal(Double total) { this.total = total; }
	public Double getShipping() { return shipping; }
	public void setShipping(Double shipping) { this.shipping = shipping; }
	public Double getTax() { return tax; }
	public void setTax(Double tax) { this.tax = tax; }
	public Double getTaxableSubtotal() { return taxableSubtotal; }
	public void setTaxableSubtotal(Double taxableSubtotal) { this.taxableSubtotal = taxableSubtotal; }
	public Double getSubtotal() { return subtotal; }
	public void setSubtotal(Double subtotal) { this.subtotal = subtotal; }
	public Double getWeight() { return weight; }
	public void setWeight(Double weight) { this.weight = weight; }
	public Integer getQuantity() { return quantity; }
	public void setQuantity(Integer quantity) { this.quantity = quantity; }
	public String getLastModified() { return lastModified; }
	public void setLastModified(String lastModified) { this.lastModified = lastModified; }
	public String getDelivered() { return delivered; }
	public void setDelivered(String delivered) { this.delivered = delivered; }
	public String getStatus() { return status; }
	public void setStatus(String status) { this.status = status; }
	public String getStatusDetails() { return statusDetails; }
	public void setStatusDetails(String statusDetails) { this.statusDetails = statusDetails; }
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
	public Boolean getIsResidential() { return isResidential; }
	public void setIsResidential(Boolean isResidential) { this.isResidential = isResidential; }
	public Order getOrder() { return order; }
	/**
	 * Sets only this side of the link; the order's delivery collection is not touched here.
	 */
	public void setOrder(Order order) { this.order = order; }
	/**
	 * Marking the getter NotAudited keeps the item collection out of the AudOrderDelivery
	 * revisions, so a change to the items alone writes no delivery revision.
	 */
	@NotAudited public Collection getOrderItemCollection() { return orderItemCollection; }
	public void setOrderItemCollection(Collection orderItemCollection) { this.orderItemCollection = orderItemCollection; }
	public String getFormattedTotal() { return formattedTotal; }
	public void setFormattedTotal(String formattedTotal) { this.formattedTotal = formattedTotal; }
	public String getFormattedShipping() { return formattedShipping; }
	public void setFormattedShipping(String formattedShipping) { this.formattedShipping = formattedShipping; }
	public String getFormattedTax() { return formattedTax; }
	public void setFormattedTax(String formattedTax) { this.formattedTax = formattedTax; }
	public String getFormattedTaxableSubtotal() { return formattedTaxableSubtotal; }
	public void setFormattedTaxableSubtotal(String formattedTaxableSubtotal) { this.formattedTaxableSubtotal = formattedTaxableSubtotal; }
	public String getFormattedSubtotal() { return formattedSubtotal; }
	public void setFormattedSubtotal(String formattedSubtotal) { this.formattedSubtotal = formattedSubtotal; }

	// set for display only, doesnt relate back to database
	public String getDeliveryState() { return getState(); }
	/**
	 * Writes through to state, so the alias and the field always hold the same value.
	 */
	public void setDeliveryState(String deliveryState) { setState(deliveryState); }
	/**
	 * Each Delivery-prefixed pair reads and writes the plain field directly with no copy:
	 * setDeliveryCity(x) makes getCity() return x.
	 */
	public String getDeliveryFirstName() { return getFirstName(); }
	public void setDeliveryFirstName(String v) { setFirstName(v); }
	public String getDeliveryLastName() { return getLastName(); }
	public void setDeliveryLastName(String v) { setLastName(v); }
	public String getDeliveryOrganization() { return getOrganization(); }
	public void setDeliveryOrganization(String v) { setOrganization(v); }
	public String getDeliveryAddress1() { return getAddress1(); }
	public void setDeliveryAddress1(String v) { setAddress1(v); }
	public String getDeliveryAddress2() { return getAddress2(); }
	public void setDeliveryAddress2(String v) { setAddress2(v); }
	public String getDeliveryCity() { return getCity(); }
	public void setDeliveryCity(String v) { setCity(v); }
	public String getDeliveryPostalCode() { return getPostalCode(); }
	public void setDeliveryPostalCode(String v) { setPostalCode(v); }
	public String getDeliveryCountry() { return getCountry(); }
	public void setDeliveryCountry(String v) { setCountry(v); }
	public String getDeliveryPhone1() { return getPhone1(); }
	public void setDeliveryPhone1(String v) { setPhone1(v); }
	public String getDeliveryPhone2() { return getPhone2(); }
	public void setDeliveryPhone2(String v) { setPhone2(v); }
	public String getDeliveryEmail1() { return getEmail1(); }
	public void setDeliveryEmail1(String v) { setEmail1(v); }
	public String getDeliveryEmail2() { return getEmail2(); }
	public void setDeliveryEmail2(String v) { setEmail2(v); }
	public String getDeliveryExtra1() { return getExtra1(); }
	public void setDeliveryExtra1(String v) { setExtra1(v); }
	public String getDeliveryExtra2() { return getExtra2(); }
	public void setDeliveryExtra2(String v) { setExtra2(v); }
	public String getDeliveryExtra3() { return getExtra3(); }
	public void setDeliveryExtra3(String v) { setExtra3(v); }
	public String getDeliveryExtra4() { return getExtra4(); }
	public void setDeliveryExtra4(String v) { setExtra4(v); }
	public String getDeliveryExtra5() { return getExtra5(); }
	public void setDeliveryExtra5(String v) { setExtra5(v); }
	public String getDeliveryNotes() { return getNotes(); }
	public void setDeliveryNotes(String v) { setNotes(v); }

	/**
	 * Formats each non-null total as currency: with Locale.US and a null currency code, a total of
	 * 12.5 becomes $12.50.
	 */
	public void addFormatting(Locale locale, String currencyCode) {
		// A missing currency code falls back to USD, and an unknown code makes
		// Currency.getInstance throw an IllegalArgumentException.
		if (currencyCode == null) currencyCode = "USD";
		NumberFormat nf = NumberFormat.getCurrencyInstance(locale);
		// Setting the currency after building the locale's formatter keeps the locale's separators
		// while using that currency's symbol and its usual number of decimal digits.
		nf.setCurrency(Currency.getInstance(currencyCode));
		// A null total leaves its formatted field as it was, so an earlier formatted value can
		// remain after the total is cleared.
		if (getTotal() != null) setFormattedTotal(nf.format(getTotal().doubleValue()));
		if (getShipping() != null) setFormattedShipping(nf.format(getShipping().doubleValue()));
		if (getTax() != null) setFormattedTax(nf.format(getTax().doubleValue()));
		if (getTaxableSubtotal() != null) setFormattedTaxableSubtotal(nf.format(getTaxableSubtotal().doubleValue()));
		if (getSubtotal() != null) setFormattedSubtotal(nf.format(getSubtotal().doubleValue()));
	}
}
