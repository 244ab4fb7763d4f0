/*
 * Holds one order for the administrator view and edit screens. Its properties cover identifiers,
 * amounts, weight and quantity, lifecycle timestamps, status, shipping method and a contact block.
 * Struts fills each property through its setter by request parameter name. Nothing in the form
 * converts or checks these values. validate only initializes the base form and returns its errors.
 */
package com.dalsara.commerce.administrator.order;

import com.dalsara.commerce.administrator.core.BaseAdministratorForm;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

/**
 * Form for viewing and editing one order; values are strings as posted and mirror the Order properties.
 */
public class OrderAddEditForm extends BaseAdministratorForm {

	private static final long serialVersionUID = 3258412833157756981L;
	static Log log = LogFactory.getLog(OrderAddEditForm.class);

	/**
	 * Every field starts null, so a property whose parameter is not posted stays null.
	 */
	private String orderID = null;
	private String orderNumber = null;
	/**
	 * customerID and formCustomerID are separate properties, and the form copies no value between
	 * them.
	 */
	private String customerID = null;
	private String formCustomerID = null;
	private String userName = null;
	private String trackingNumber = null;
	/**
	 * The auto-saved cart token is carried like any other text field, with no check of its own.
	 */
	private String autoSavedCartToken = null;
	/**
	 * Amounts are kept exactly as typed. For example, a posted total of "12.50" stays "12.50",
	 * with no rounding, parsing or check that it equals subtotal plus shipping plus tax.
	 */
	private String total = null;
	private String shipping = null;
	private String tax = null;
	private String taxableSubtotal = null;
	private String subtotal = null;
	/**
	 * Weight and quantity are text too, so a non-numeric value reaches the action unchanged.
	 */
	private String weight = null;
	private String quantity = null;
	/**
	 * The created, last-modified and completed times are unparsed strings, and the form imposes no
	 * order among them.
	 */
	private String created = null;
	private String lastModified = null;
	private String completed = null;
	/**
	 * status and statusDetails are independent strings, and the form enforces no link between
	 * them.
	 */
	private String status = null;
	private String statusDetails = null;
	private String shippingMethod = null;
	/**
	 * The contact block from firstName to notes uses the same property names as the customer and
	 * address forms.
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
	 * Each accessor name is what Struts matches a request parameter against. Renaming one stops
	 * that field from being populated.
	 */
	public String getOrderID() { return orderID; }
	public void setOrderID(String orderID) { this.orderID = orderID; }
	public String getOrderNumber() { return orderNumber; }
	public void setOrderNumber(String orderNumber) { this.orderNumber = orderNumber; }
	public String getCustomerID() { return customerID; }
	public void setCustomerID(String customerID) { this.customerID = customerID; }
	public String getFormCustomerID() { return formCustomerID; }
	public void setFormCustomerID(String formCustomerID) { this.formCustomerID = formCustomerID; }
	public String getUserName() { return userName; }
	public void setUserName(String userName) { this.userName = userName; }
	public String getTrackingNumber() { return trackingNumber; }
	public void setTrackingNumber(String trackingNumber) { this.trackingNumber = trackingNumber; }
	public String getAutoSavedCartToken() { return autoSavedCartToken; }
	public void setAutoSavedCartToken(String autoSavedCartToken) { this.autoSavedCartToken = autoSavedCartToken; }
	public String getTotal() { return total; }
	public void setTotal(String total) { this.total = total; }
	public String getShipping() { return shipping; }
	public void setShipping(String shipping) { this.shipping = shipping; }
	public String getTax() { return tax; }
	public void setTax(String tax) { this.tax = tax; }
	public String getTaxableSubtotal() { return taxableSubtotal; }
	public void setTaxableSubtotal(String taxableSubtotal) { this.taxableSubtotal = taxableSubtotal; }
	public String getSubtotal() { return subtotal; }
	public void setSubtotal(String subtotal) { this.subtotal = subtotal; }
	public String getWeight() { return weight; }
	public void setWeight(String weight) { this.weight = weight; }
	public String getQuantity() { return quantity; }
	public void setQuantity(String quantity) { this.quantity = quantity; }
	public String getCreated() { return created; }
	public void setCreated(String created) { this.created = created; }
	public String getLastModified() { return lastModified; }
	public void setLastModified(String lastModified) { this.lastModified = lastModified; }
	public String getCompleted() { return completed; }
	public void setCompleted(String completed) { this.completed = completed; }
	public String getStatus() { return status; }
	public void setStatus(String status) { this.status = status; }
	public String getStatusDetails() { return statusDetails; }
	public void setStatusDetails(String statusDetails) { this.statusDetails = statusDetails; }
	public String getShippingMethod() { return shippingMethod; }
	public void setShippingMethod(String shippingMethod) { this.shippingMethod = shippingMethod; }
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

	@Override
	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
		if (log.isDebugEnabled()) {
			log.debug("Starting validation.");
		}
		// Initialization is the only step. Unlike the customer and template forms, this one adds
		// no required-field check.
		initializeProperties(mapping, request);
		// An empty collection lets the submit reach the action. Any entry sends the user back to
		// the input page.
		return getErrors();
	}
}
