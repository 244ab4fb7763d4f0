/*
 * Configures a list of one order's payments through plain fields: the entity class, the id, parent
 * and name properties, the searchable and displayed columns, the labels, the sort column and four
 * action paths. Each has a setter, so a caller can change it; until then the getter returns the
 * default. Array getters return the held array itself, so changes made through it show in the
 * form. validate runs no checks.
 */
package com.dalsara.commerce.administrator.payment;

import com.dalsara.commerce.administrator.core.BaseSerializableForm;
import com.dalsara.commerce.businessobjects.payment.Payment;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

/**
 * Admin list/edit form for the payments of one order. The non-array fields describe the entity,
 * its id, parent and name fields, the searchable and displayed columns, the sort order and the
 * action paths. The String[] fields take the submitted values, one element per row.
 */
public class PaymentForm extends BaseSerializableForm {

	private static final long serialVersionUID = 1L;
	static Log log = LogFactory.getLog(PaymentForm.class);
	/**
	 * Names the paymentID property, which is both the first entry of fields and the only
	 * integer-searchable field.
	 */
	private String idField = "paymentID";
	/**
	 * Names the single orderID property, not one of the row arrays.
	 */
	private String parentIDField = "orderID";
	/**
	 * Rows are named by their created value, the same property sortByString sorts on.
	 */
	private String nameField = "created";
	private String entityProperty = "payment";
	/**
	 * A raw Class; the default is Payment.
	 */
	private Class entity = Payment.class;
	/**
	 * Only paymentID is searched as an integer.
	 */
	private String[] searchableIntFields = {"paymentID"};
	/**
	 * Five text columns are searchable; amount, created, creditCardDate and paymentProfileID are
	 * in neither search list.
	 */
	private String[] searchableFields = {"status", "processorClassName", "creditCardType", "creditCardNumberDisplay", "creditCardName"};
	/**
	 * Each label sits at the same index as its field in fields.
	 */
	private String[] fields = {"paymentID", "amount", "status", "created", "processorClassName", "creditCardType", "creditCardNumberDisplay", "creditCardName", "creditCardDate", "paymentProfileID"};
	/**
	 * Ten labels for the ten fields; for example, fields[6] "creditCardNumberDisplay" shows as
	 * "Card Number". setFields and setFieldLables are separate, so replacing one list without the
	 * other breaks the pairing.
	 */
	private String[] fieldLables = {"Payment ID", "Amount", "Status", "Created", "Processor", "Card Type", "Card Number", "Name on Card", "Card Date", "Payment Profile"};
	/**
	 * Five of the ten fields are displayed, each also present in fields; paymentID,
	 * processorClassName, creditCardName, creditCardDate and paymentProfileID are left out.
	 */
	private String[] displayFields = {"amount", "status", "created", "creditCardType", "creditCardNumberDisplay"};
	private String sortByString = "created";
	/**
	 * The four paths start with "/" and are plain strings; nothing here checks that a mapping
	 * exists for them.
	 */
	private String formAction = "/Payment.do";
	private String addFormAction = "/PaymentAddForm.do";
	private String editFormAction = "/PaymentEditForm.do";
	private String editDeleteFormAction = "/PaymentEditDelete.do";
	/**
	 * A single value: every row belongs to the same order.
	 */
	private String orderID = "";

	/**
	 * Each row array starts null; index i across all ten arrays describes the same row, so
	 * paymentID[1] goes with amount[1].
	 */
	private String[] paymentID = null;
	private String[] amount = null;
	private String[] status = null;
	private String[] created = null;
	private String[] processorClassName = null;
	private String[] creditCardType = null;
	private String[] creditCardNumberDisplay = null;
	private String[] creditCardName = null;
	private String[] creditCardDate = null;
	private String[] paymentProfileID = null;

	public String getIdField() {
		return idField;
	}
	public void setIdField(String idField) {
		this.idField = idField;
	}
	public String getParentIDField() {
		return parentIDField;
	}
	public void setParentIDField(String parentIDField) {
		this.parentIDField = parentIDField;
	}
	public String getNameField() {
		return nameField;
	}
	public void setNameField(String nameField) {
		this.nameField = nameField;
	}
	public String getEntityProperty() {
		return entityProperty;
	}
	public void setEntityProperty(String entityProperty) {
		this.entityProperty = entityProperty;
	}
	public Class getEntity() {
		return entity;
	}
	public void setEntity(Class entity) {
		this.entity = entity;
	}
	/**
	 * Returns the held array, so editing its elements changes the searchable fields for later
	 * calls.
	 */
	public String[] getSearchableIntFields() {
		return searchableIntFields;
	}
	public void setSearchableIntFields(String[] searchableIntFields) {
		this.searchableIntFields = searchableIntFields;
	}
	public String[] getSearchableFields() {
		return searchableFields;
	}
	public void setSearchableFields(String[] searchableFields) {
		this.searchableFields = searchableFields;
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
	public String getOrderID() {
		return orderID;
	}
	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}
	/**
	 * Returns the held array itself, not a copy, so writes into it change the form.
	 */
	public String[] getPaymentID() {
		return paymentID;
	}
	public void setPaymentID(String[] paymentID) {
		this.paymentID = paymentID;
	}
	public String[] getAmount() {
		return amount;
	}
	public void setAmount(String[] amount) {
		this.amount = amount;
	}
	public String[] getStatus() {
		return status;
	}
	public void setStatus(String[] status) {
		this.status = status;
	}
	public String[] getCreated() {
		return created;
	}
	public void setCreated(String[] created) {
		this.created = created;
	}
	public String[] getProcessorClassName() {
		return processorClassName;
	}
	public void setProcessorClassName(String[] processorClassName) {
		this.processorClassName = processorClassName;
	}
	public String[] getCreditCardType() {
		return creditCardType;
	}
	public void setCreditCardType(String[] creditCardType) {
		this.creditCardType = creditCardType;
	}
	public String[] getCreditCardNumberDisplay() {
		return creditCardNumberDisplay;
	}
	public void setCreditCardNumberDisplay(String[] creditCardNumberDisplay) {
		this.creditCardNumberDisplay = creditCardNumberDisplay;
	}
	public String[] getCreditCardName() {
		return creditCardName;
	}
	public void setCreditCardName(String[] creditCardName) {
		this.creditCardName = creditCardName;
	}
	public String[] getCreditCardDate() {
		return creditCardDate;
	}
	public void setCreditCardDate(String[] creditCardDate) {
		this.creditCardDate = creditCardDate;
	}
	public String[] getPaymentProfileID() {
		return paymentProfileID;
	}
	public void setPaymentProfileID(String[] paymentProfileID) {
		this.paymentProfileID = paymentProfileID;
	}
	/**
	 * Only runs setProperties(request); the returned ActionErrors is always empty.
	 */
	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
		if (log.isDebugEnabled()) {
			log.debug("Starting validation.");
		}
		setProperties(request);
		return new ActionErrors();
	}
}
