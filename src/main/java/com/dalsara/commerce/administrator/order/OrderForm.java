/*
 * Form bean for the order list screen, holding both its configuration and its submitted rows. The
 * configuration is a set of string arrays and paths, reached through the getters that override
 * BaseSerializableForm: which columns exist, their labels, which ones are searchable, shown or
 * sortable, and which action paths to post to. Submitted rows arrive as parallel String arrays,
 * one array per column, where index i in each array belongs to the same order. validate first
 * calls setProperties, which keeps the workWithOrders mode in the session across requests and may
 * change the default sort. It then requires an order number on each submitted row, except in the
 * "Incomplete" mode.
 */
package com.dalsara.commerce.administrator.order;

import com.dalsara.commerce.administrator.core.BaseSerializableForm;
import com.dalsara.commerce.businessobjects.order.Order;

import java.util.Arrays;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * Implementation of <strong>OrderForm </strong> that validates the details
 * of the form.
 */
public class OrderForm extends BaseSerializableForm {

	/**
	 *  long version id
	 */
	private static final long serialVersionUID = 3905808577947055413L;
	
	static Log log = LogFactory.getLog(OrderForm.class);
	private String withSelectedStatus = null;
	private String withSelectedPrint = null;
	private String withSelectedEmail = null;
	private String withSelectedAction = null;
	/**
	 * Default path for acting on the rows picked in selectedID, together with the withSelected*
	 * choices.
	 */
	private String processSelectedAction = "/OrderProcessSelected.do";
	private String[] selectedID = null;
	/**
	 * Name of the column that identifies a row. It matches the first entry of fields, and orderID
	 * is also the array whose length drives the row loop in validate.
	 */
	private String idField = "orderID";
	private String parentIDField = null;
	/**
	 * Column used as the row's name, here the first email address instead of a person's name.
	 */
	private String nameField = "email1";
	private String childName = "Details";
	private String entityProperty = "order";
	/**
	 * The entity class's name prefixes the session key in setProperties, so swapping the class
	 * also moves where workWithOrders is stored.
	 */
	private Class entity = Order.class;
	/**
	 * Kept separate from searchableFields and holding the two numeric identifiers. Neither of them
	 * is repeated in searchableFields.
	 */
	private String[] searchableIntFields = new String[]{"orderID", "orderNumber"};
	/**
	 * Text columns offered for search. Totals, weights, quantities, notes and the created and
	 * lastModified dates are left out, while completed is included.
	 */
	private String[] searchableFields = new String[]{
			"userName", "trackingNumber", "autoSavedCartToken", "status",
			"statusDetails", "shippingMethod", "firstName",
			"lastName", "organization", "address1", "address2",
			"city", "state", "postalCode", "country",
			"phone1", "phone2", "email1", "email2", "extra1",
			"extra2", "extra3", "extra4", "extra5"
			, "completed", "paymentProfileID"
	};
	/**
	 * Full column list, 38 entries. Each name matches a String[] property of the same name below.
	 */
	private String[] fields = new String[]{
			"orderID", "orderNumber", "userName", "trackingNumber",
			"autoSavedCartToken",
			"total", "shipping", "tax", "taxableSubtotal",
			"subtotal", "weight", "quantity", "created",
			"lastModified", "completed", "status", "statusDetails",
			"shippingMethod", "firstName",
			"lastName", "organization", "address1", "address2",
			"city", "state", "postalCode", "country",
			"phone1", "phone2", "email1", "email2", "extra1",
			"extra2", "extra3", "extra4", "extra5"
			, "notes", "paymentProfileID"
	};
	/**
	 * Labels that line up with fields by position, 38 entries each, so index 4
	 * "autoSavedCartToken" pairs with "Saved Cart Token". When a column is added or removed in
	 * either array, the other must change at the same index.
	 */
	private String[] fieldLables = new String[]{
			"Order ID", "Order #", "User Name", "Tracking #", "Saved Cart Token",
			"Total", "Shipping", "Tax", "Taxable Sub",
			"Subtotal", "Weight", "Quantity", "Created", "Last Modified",
			"Completed", "Status", "Status Details", "Shipping Method",
			"First Name", "Last Name", "Organization", "Address 1", "Address 2", "City",
			"State", "Postal Code", "Country", "Phone 1", "Phone 2", "Email 1",
			"Email 2", "Extra 1", "Extra 2", "Extra 3", "Extra 4", "Extra 5", "Notes", "Payment Profile ID"
	};

	/**
	 * Subset of fields shown in the list. Its inclusion of "orderNumber" is what switches on the
	 * order number check in validate.
	 */
	private String[] displayFields = new String[]{"orderNumber", "total", "completed",
			"status", "lastName", "userName"};

	/**
	 * Default sort column. setProperties replaces it with "lastModified" in the "Incomplete" mode,
	 * but only while it still equals "orderNumber".
	 */
	private String sortByString = "orderNumber";
	/**
	 * Columns excluded from sorting; notes is the only one listed.
	 */
	private String[] cantSortByFields = new String[]{"notes"};
	private String formAction = "/Order.do";
	private String addFormAction = "/OrderAddForm.do";
	private String editFormAction = "/OrderOverview.do";
	private String editDeleteFormAction = "/OrderEditDelete.do";
	private String childEditAction = "/OrderEditForm.do";
	/**
	 * Starting mode before any request or session value replaces it. The only value that changes
	 * behaviour in this class is "Incomplete", which skips validation and alters the default sort.
	 */
	private String workWithOrders = "All Completed";

	/**
	 * Starts as an empty string rather than null, unlike the array properties.
	 */
	private String customerID = "";
	/**
	 * One order ID per submitted row. Its length sets how many rows validate checks, and null
	 * skips the check entirely.
	 */
	private String[] orderID = null;
	private String[] userName = null;
	/**
	 * Read in step with orderID, so entry i is the number for row i. It may be shorter than
	 * orderID, and validate treats the missing entries as blank.
	 */
	private String[] orderNumber = null;
	private String[] trackingNumber = null;
	private String[] total = null;
	private String[] shipping = null;
	private String[] tax = null;
	private String[] taxableSubtotal = null;
	private String[] subtotal = null;
	private String[] weight = null;
	private String[] quantity = null;
	private String[] created = null;
	private String[] lastModified = null;
	private String[] completed = null;
	private String[] autoSavedCartToken = null;
	private String[] status = null;
	private String[] statusDetails = null;
	private String[] shippingMethod = null;
	private String[] firstName = null;
	private String[] lastName = null;
	private String[] organization = null;
	private String[] address1 = null;
	private String[] address2 = null;
	private String[] city = null;
	private String[] state = null;
	private String[] postalCode = null;
	private String[] country = null;
	private String[] phone1 = null;
	private String[] phone2 = null;
	private String[] email1 = null;
	private String[] email2 = null;
	private String[] extra1 = null;
	private String[] extra2 = null;
	private String[] extra3 = null;
	private String[] extra4 = null;
	private String[] extra5 = null;
	private String[] notes = null;
	private String[] paymentProfileID = null;

	public String getWorkWithOrders() {
		return workWithOrders;
	}
	/**
	 * Set from the request, or from the session value by setProperties. validate and the sort
	 * switch read the value afterwards.
	 */
	public void setWorkWithOrders(String workWithOrders) {
		this.workWithOrders = workWithOrders;
	}
	public String getCustomerID() {
		return customerID;
	}

	public void setCustomerID(String customerID) {
		this.customerID = customerID;
	}

	/* (non-Javadoc)
	 * @see com.dalsara.commerce.administrator.core.BaseSerializableForm#getParentIDField()
	 */
	public String getParentIDField() {
		// Null by default, so orders are configured without a parent ID column.
		return parentIDField;
	}

	/* (non-Javadoc)
	 * @see com.dalsara.commerce.administrator.core.BaseSerializableForm#setParentIDField(java.lang.String)
	 */
	public void setParentIDField(String parentIDField) {
		this.parentIDField = parentIDField;
	}

	public String[] getAddress1() {
		return address1;
	}

	public void setAddress1(String[] address1) {
		this.address1 = address1;
	}

	public String[] getAddress2() {
		return address2;
	}

	public void setAddress2(String[] address2) {
		this.address2 = address2;
	}

	public String[] getCantSortByFields() {
		return cantSortByFields;
	}

	public void setCantSortByFields(String[] cantSortByFields) {
		this.cantSortByFields = cantSortByFields;
	}

	public String[] getCity() {
		return city;
	}

	public void setCity(String[] city) {
		this.city = city;
	}

	public String[] getCompleted() {
		return completed;
	}

	public void setCompleted(String[] completed) {
		this.completed = completed;
	}

	public String[] getCountry() {
		return country;
	}

	public void setCountry(String[] country) {
		this.country = country;
	}

	public String[] getCreated() {
		return created;
	}

	public void setCreated(String[] created) {
		this.created = created;
	}

	public String[] getEmail1() {
		return email1;
	}

	public void setEmail1(String[] email1) {
		this.email1 = email1;
	}

	public String[] getEmail2() {
		return email2;
	}

	public void setEmail2(String[] email2) {
		this.email2 = email2;
	}

	public String[] getExtra1() {
		return extra1;
	}

	public void setExtra1(String[] extra1) {
		this.extra1 = extra1;
	}

	public String[] getExtra2() {
		return extra2;
	}

	public void setExtra2(String[] extra2) {
		this.extra2 = extra2;
	}

	public String[] getExtra3() {
		return extra3;
	}

	public void setExtra3(String[] extra3) {
		this.extra3 = extra3;
	}

	public String[] getExtra4() {
		return extra4;
	}

	public void setExtra4(String[] extra4) {
		this.extra4 = extra4;
	}

	public String[] getExtra5() {
		return extra5;
	}

	public void setExtra5(String[] extra5) {
		this.extra5 = extra5;
	}

	public String[] getFirstName() {
		return firstName;
	}

	public void setFirstName(String[] firstName) {
		this.firstName = firstName;
	}

	public String[] getLastModified() {
		return lastModified;
	}

	public void setLastModified(String[] lastModified) {
		this.lastModified = lastModified;
	}

	public String[] getLastName() {
		return lastName;
	}

	public void setLastName(String[] lastName) {
		this.lastName = lastName;
	}

	public String[] getNotes() {
		return notes;
	}

	public void setNotes(String[] notes) {
		this.notes = notes;
	}

	public String[] getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(String[] orderNumber) {
		this.orderNumber = orderNumber;
	}

	public String[] getOrganization() {
		return organization;
	}

	public void setOrganization(String[] organization) {
		this.organization = organization;
	}

	public String[] getPhone1() {
		return phone1;
	}

	public void setPhone1(String[] phone1) {
		this.phone1 = phone1;
	}

	public String[] getPhone2() {
		return phone2;
	}

	public void setPhone2(String[] phone2) {
		this.phone2 = phone2;
	}

	public String[] getPostalCode() {
		return postalCode;
	}

	public void setPostalCode(String[] postalCode) {
		this.postalCode = postalCode;
	}

	public String[] getQuantity() {
		return quantity;
	}

	public void setQuantity(String[] quantity) {
		this.quantity = quantity;
	}

	public String[] getShipping() {
		return shipping;
	}

	public void setShipping(String[] shipping) {
		this.shipping = shipping;
	}

	public String[] getState() {
		return state;
	}

	public void setState(String[] state) {
		this.state = state;
	}

	public String[] getAutoSavedCartToken() {
		return autoSavedCartToken;
	}

	public void setAutoSavedCartToken(String[] autoSavedCartToken) {
		this.autoSavedCartToken = autoSavedCartToken;
	}

	public String[] getStatus() {
		return status;
	}

	public void setStatus(String[] status) {
		this.status = status;
	}

	public String[] getStatusDetails() {
		return statusDetails;
	}

	public void setStatusDetails(String[] statusDetails) {
		this.statusDetails = statusDetails;
	}

	public String[] getShippingMethod() {
		return shippingMethod;
	}

	public void setShippingMethod(String[] shippingMethod) {
		this.shippingMethod = shippingMethod;
	}

	public String[] getSubtotal() {
		return subtotal;
	}

	public void setSubtotal(String[] subtotal) {
		this.subtotal = subtotal;
	}

	public String[] getTax() {
		return tax;
	}

	public void setTax(String[] tax) {
		this.tax = tax;
	}

	public String[] getTaxableSubtotal() {
		return taxableSubtotal;
	}

	public void setTaxableSubtotal(String[] taxableSubtotal) {
		this.taxableSubtotal = taxableSubtotal;
	}

	public String[] getTotal() {
		return total;
	}

	public void setTotal(String[] total) {
		this.total = total;
	}

	public String[] getTrackingNumber() {
		return trackingNumber;
	}

	public void setTrackingNumber(String[] trackingNumber) {
		this.trackingNumber = trackingNumber;
	}

	public String[] getUserName() {
		return userName;
	}

	public void setUserName(String[] userName) {
		this.userName = userName;
	}

	public String[] getWeight() {
		return weight;
	}

	public void setWeight(String[] weight) {
		this.weight = weight;
	}

	public String[] getPaymentProfileID() {
		return paymentProfileID;
	}

	public void setPaymentProfileID(String[] paymentProfileID) {
		this.paymentProfileID = paymentProfileID;
	}

	public String getIdField() {
		return idField;
	}

	public void setIdField(String idField) {
		this.idField = idField;
	}

	public String[] getFields() {
		return fields;
	}

	public void setFields(String[] fields) {
		this.fields = fields;
	}

	public String[] getFieldLables() {
		return fieldLables;
	}

	public void setFieldLables(String[] fieldLables) {
		this.fieldLables = fieldLables;
	}

	public String[] getDisplayFields() {
		return displayFields;
	}

	public void setDisplayFields(String[] displayFields) {
		this.displayFields = displayFields;
	}

	public String getSortByString() {
		return sortByString;
	}

	public void setSortByString(String sortByString) {
		this.sortByString = sortByString;
	}

	public String getFormAction() {
		return formAction;
	}

	public void setFormAction(String formAction) {
		this.formAction = formAction;
	}

	public String getAddFormAction() {
		return addFormAction;
	}

	public void setAddFormAction(String addFormAction) {
		this.addFormAction = addFormAction;
	}

	public String getEditFormAction() {
		return editFormAction;
	}

	public void setEditFormAction(String editFormAction) {
		this.editFormAction = editFormAction;
	}

	public String getEditDeleteFormAction() {
		return editDeleteFormAction;
	}

	public void setEditDeleteFormAction(String editDeleteFormAction) {
		this.editDeleteFormAction = editDeleteFormAction;
	}

	public String getChildEditAction() {
		return childEditAction;
	}

	public void setChildEditAction(String childEditAction) {
		this.childEditAction = childEditAction;
	}

	/**
	 * Returns the live array rather than a copy, as all the array getters in this class do, so
	 * changes to it alter the form's rows.
	 */
	public String[] getOrderID() {
		return orderID;
	}

	public void setOrderID(String[] orderID) {
		this.orderID = orderID;
	}

	/* (non-Javadoc)
	 * @see com.dalsara.commerce.administrator.core.BaseSerializableForm#getChildName()
	 */
	public String getChildName() {
		return childName;
	}

	/* (non-Javadoc)
	 * @see com.dalsara.commerce.administrator.core.BaseSerializableForm#setChildName(java.lang.String)
	 */
	public void setChildName(String childName) {
		this.childName = childName;
	}

	/* (non-Javadoc)
	 * @see com.dalsara.commerce.administrator.core.BaseSerializableForm#getEntity()
	 */
	public Class getEntity() {
		return entity;
	}

	/* (non-Javadoc)
	 * @see com.dalsara.commerce.administrator.core.BaseSerializableForm#setEntity(java.lang.Class)
	 */
	public void setEntity(Class entity) {
		// Changing the class also changes the session key used for workWithOrders in
		// setProperties, so a mode stored under the old key is no longer found.
		this.entity = entity;
	}

	/* (non-Javadoc)
	 * @see com.dalsara.commerce.administrator.core.BaseSerializableForm#getEntityProperty()
	 */
	public String getEntityProperty() {
		return entityProperty;
	}

	/* (non-Javadoc)
	 * @see com.dalsara.commerce.administrator.core.BaseSerializableForm#setEntityProperty(java.lang.String)
	 */
	public void setEntityProperty(String entityProperty) {
		this.entityProperty = entityProperty;
	}

	public String getNameField() {
		return nameField;
	}

	public void setNameField(String nameField) {
		this.nameField = nameField;
	}

	/* (non-Javadoc)
	 * @see com.dalsara.commerce.administrator.core.BaseSerializableForm#getSearchableFields()
	 */
	public String[] getSearchableFields() {
		// Returns the text-search column list. Numeric columns come separately from
		// getSearchableIntFields.
		return searchableFields;
	}
	/* (non-Javadoc)
	 * @see com.dalsara.commerce.administrator.core.BaseSerializableForm#setSearchableFields(java.lang.String[])
	 */
	public void setSearchableFields(String[] searchableFields) {
		this.searchableFields = searchableFields;
	}
	/* (non-Javadoc)
	 * @see com.dalsara.commerce.administrator.core.BaseSerializableForm#getSearchableIntFields()
	 */
	public String[] getSearchableIntFields() {
		return searchableIntFields;
	}
	/* (non-Javadoc)
	 * @see com.dalsara.commerce.administrator.core.BaseSerializableForm#setSearchableIntFields(java.lang.String[])
	 */
	public void setSearchableIntFields(String[] searchableIntFields) {
		this.searchableIntFields = searchableIntFields;
	}
	public String getWithSelectedStatus() {
		return withSelectedStatus;
	}
	public void setWithSelectedStatus(String withSelectedStatus) {
		this.withSelectedStatus = withSelectedStatus;
	}
	public String getWithSelectedPrint() {
		return withSelectedPrint;
	}
	public void setWithSelectedPrint(String withSelectedPrint) {
		this.withSelectedPrint = withSelectedPrint;
	}
	public String getWithSelectedEmail() {
		return withSelectedEmail;
	}
	public void setWithSelectedEmail(String withSelectedEmail) {
		this.withSelectedEmail = withSelectedEmail;
	}
	public String getProcessSelectedAction() {
		return processSelectedAction;
	}
	public void setProcessSelectedAction(String processSelectedAction) {
		this.processSelectedAction = processSelectedAction;
	}
	public String[] getSelectedID() {
		return selectedID;
	}
	public void setSelectedID(String[] selectedID) {
		this.selectedID = selectedID;
	}

	public String getWithSelectedAction() {
		return withSelectedAction;
	}

	public void setWithSelectedAction(String withSelectedAction) {
		this.withSelectedAction = withSelectedAction;
	}

	/**
	 * Validate the properties that have been set for this HTTP request, and
	 * return an <code>ActionErrors</code> object that encapsulates any
	 * validation errors that have been found. If no errors are found, return
	 * <code>null</code> or an <code>ActionErrors</code> object with no
	 * recorded error messages.
	 * 
	 * @param mapping The mapping used to select this instance
	 * @param request The servlet request we are processing
	 */
	public ActionErrors validate(
			ActionMapping mapping,
			HttpServletRequest request) {

		if (log.isDebugEnabled()) {
			log.debug("Starting validation.");
		}

		// Runs first so that workWithOrders reflects the session value before the mode check
		// below. Without it, a request that has no workWithOrders parameter would be checked
		// against the default "All Completed" even if "Incomplete" was chosen earlier.
		setProperties(request);
		ActionErrors errors = new ActionErrors();

		// A null mode is still validated. Only the exact string "Incomplete" turns the check off,
		// so rows of incomplete orders may have no order number.
		if (getOrderID() != null && (getWorkWithOrders() == null || !(getWorkWithOrders().equals("Incomplete")))) {
			// Each row that fails adds its own identical "errors.required" message. For example,
			// with three order IDs and orderNumber {"101", ""}, row 1 fails on the empty string
			// and row 2 fails because the array is too short, which gives two messages.
			for (int i = 0; i < getOrderID().length; i++) {
				// if orderNumber is in display fields, make sure orderNumber has a value
				if (Arrays.asList(getDisplayFields()).contains("orderNumber") &&
					(getOrderNumber() == null || getOrderNumber().length < i + 1 ||
							getOrderNumber()[i] == null || getOrderNumber()[i].equals(""))
				) {
					// add an error message
					errors.add(
							ActionMessages.GLOBAL_MESSAGE,
							new ActionMessage(
									"errors.required",
							"Order Number"));
				}
			}
		}

		// Always returns a non-null ActionErrors, which is empty when every row passes or when the
		// check was skipped.
		return errors;

	}

	/* (non-Javadoc)
	 * @see com.dalsara.commerce.administrator.core.BaseSerializableForm#setProperties(javax.servlet.http.HttpServletRequest)
	 */
	public void setProperties(HttpServletRequest request) {

		// The superclass runs first, and the mode logic below then reads getWorkWithOrders after
		// it.
		super.setProperties(request);

		// Locks on the session object so that reading and then writing the mode attribute is not
		// interleaved with another thread that locks the same session object.
		synchronized(request.getSession()) {
			// The key is built from the entity's class name. With the default entity it is
			// "com.dalsara.commerce.businessobjects.order.Order.workWithOrders".
			String sessionWorkWithOrders = (String) request.getSession().getAttribute(getEntity().getName() + ".workWithOrders");

			// The presence of the request parameter decides which way the value flows. When the
			// parameter is present, the current property value is saved, not the raw parameter
			// text. When it is absent, an earlier session value overwrites the property.
			if (request.getParameter("workWithOrders") != null) {
				request.getSession().setAttribute(getEntity().getName() + ".workWithOrders", getWorkWithOrders());
			}
			// otherwise fall back to the value stored in the session
			else if (sessionWorkWithOrders != null) {
				// Restores the mode chosen on an earlier request. If the session has nothing
				// stored, the property keeps its current value.
				setWorkWithOrders(sessionWorkWithOrders);
			}
		}

		//change the sort field
		if (getWorkWithOrders() != null && getWorkWithOrders().equals("Incomplete") &&
				getSortByString() != null && getSortByString().equals("orderNumber")) {
			// Example: with the mode "Incomplete" and the sort still "orderNumber", the sort
			// becomes "lastModified". A sort the user changed to something else, such as "total",
			// is left alone.
			setSortByString("lastModified");
		}

	}

}
