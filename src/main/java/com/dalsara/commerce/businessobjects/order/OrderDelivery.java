/*
 * Contract for one delivery of an order: the ship-to contact and address, money totals as nullable
 * Doubles, status and tracking, a back-reference to the order, its items, and display strings of
 * the totals that addFormatting fills. Envers audits it into AudOrderDelivery.
 */
package com.dalsara.commerce.businessobjects.order;

import com.dalsara.commerce.businessobjects.core.BusinessObject;

import java.util.Collection;
import java.util.Locale;

import org.hibernate.envers.AuditTable;
import org.hibernate.envers.Audited;

/**
 * One delivery (ship-to address and its totals) of an order; it holds the order items shipped there.
 */
@Audited
@AuditTable(value="AudOrderDelivery")
public interface OrderDelivery extends BusinessObject {
	public int getOrderDeliveryID();
	public void setOrderDeliveryID(int orderDeliveryID);
	public int getOrderID();
	public void setOrderID(int orderID);
	public String getTrackingNumber();
	public void setTrackingNumber(String trackingNumber);
	/**
	 * Boxed so that a total can be null when not set; callers must check before unboxing.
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
	 * The delivery's item count, boxed and so possibly null.
	 */
	public Integer getQuantity();
	public void setQuantity(Integer quantity);
	/**
	 * Timestamps here are kept as strings, not dates.
	 */
	public String getLastModified();
	public void setLastModified(String lastModified);
	public String getDelivered();
	public void setDelivered(String delivered);
	public String getStatus();
	public void setStatus(String status);
	public String getStatusDetails();
	public void setStatusDetails(String statusDetails);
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
	public String getPostalCode();
	public void setPostalCode(String postalCode);
	public String getCountry();
	public void setCountry(String country);
	public String getPhone1();
	public void setPhone1(String phone1);
	public String getPhone2();
	public void setPhone2(String phone2);
	public String getEmail1();
	public void setEmail1(String email1);
	public String getEmail2();
	public void setEmail2(String email2);
	/**
	 * Five free text fields whose meaning this contract does not fix.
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
	/**
	 * Boxed, so unknown can be null rather than false.
	 */
	public Boolean getIsResidential();
	public void setIsResidential(Boolean isResidential);
	/**
	 * getOrder and getOrderID both refer to the parent order, and nothing in this contract keeps
	 * them equal.
	 */
	public Order getOrder();
	public void setOrder(Order order);
	/**
	 * Raw collection; the QuickBooks export casts each element to OrderItem, so it expects only
	 * order items here.
	 */
	public Collection getOrderItemCollection();
	public void setOrderItemCollection(Collection orderItemCollection);
	/**
	 * The formatted fields are display strings; changing a total does not update them until
	 * addFormatting runs again.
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
	/** Display alias of state, as on CustomerAddress. */
	public String getDeliveryState();
	public void setDeliveryState(String deliveryState);
	/**
	 * Fills the formatted fields from the numeric totals for the given locale and currency code.
	 */
	public void addFormatting(Locale locale, String currencyCode);
}
