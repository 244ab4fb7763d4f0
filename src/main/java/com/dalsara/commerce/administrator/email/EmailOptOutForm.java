package com.dalsara.commerce.administrator.email;

import com.dalsara.commerce.administrator.core.BaseSerializableForm;
import com.dalsara.commerce.businessobjects.email.EmailOptOut;

import java.util.Arrays;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * List form for email opt-out rows. Each record property is a String[] with one entry per row, so
 * index i across emailOptOutID, emailAddress, createdTime and type is the same row.
 */
public class EmailOptOutForm extends BaseSerializableForm {

	private static final long serialVersionUID = -8774553842579388901L;

	static Log log = LogFactory.getLog(EmailOptOutForm.class);

	public EmailOptOutForm() {
		// Intentionally blank.
	}

	/**
	 * Field that is the primary key in the table or ID field for the object.
	 */
	private String idField = "emailOptOutID";

	public String getIdField() {
		return idField;
	}

	public void setIdField(String idField) {
		this.idField = idField;
	}

	/**
	 * Property name for the object defined in the form.
	 */
	private String entityProperty = "emailOptOut";

	/**
	 * The fields in the form and in the same order as displayed in the form.
	 */
	private String[] fields = { "emailOptOutID", "emailAddress", "createdTime",
			"type" };

	/**
	 * Returns the form's own array. fieldLables is matched to it by index, so change both together
	 * in the same order.
	 */
	public String[] getFields() {
		return fields;
	}

	public void setFields(String[] fields) {
		this.fields = fields;
	}

	/**
	 * The labels for the form and in the same order as displayed in the form.
	 */
	private String[] fieldLables = { "Email Opt Out ID", "Email Address",
			"Created Time", "Type" };

	public String[] getFieldLables() {
		return fieldLables;
	}

	public void setFieldLables(String[] fieldLables) {
		this.fieldLables = fieldLables;
	}

	/**
	 * The fields that should be displayed in the form.
	 */
	private String[] displayFields = { "emailOptOutID", "emailAddress",
			"createdTime", "type" };

	/**
	 * Every name here must be a readable property of this form, because the edit-delete action
	 * fetches each one reflectively. validate checks type and emailAddress only while they are
	 * listed here.
	 */
	public String[] getDisplayFields() {
		return displayFields;
	}

	public void setDisplayFields(String[] displayFields) {
		this.displayFields = displayFields;
	}

	/**
	 * Defines how the data is sorted ie. emailOptOutID.
	 */
	private String sortByString = "emailOptOutID";

	public String getSortByString() {
		return sortByString;
	}

	public void setSortByString(String sortByString) {
		this.sortByString = sortByString;
	}

	/**
	 * Defines how the data is sorted ie. ASC for ascending or DESC for
	 * descending.
	 */
	private String sortAscOrDesc = "ASC";

	public String getSortAscOrDesc() {
		return sortAscOrDesc;
	}

	public void setSortAscOrDesc(String sortAscOrDesc) {
		this.sortAscOrDesc = sortAscOrDesc;
	}

	/**
	 * Defines where the data should be processed ie. EmailOptOut.do
	 */
	private String formAction = "/EmailOptOut.do";

	public String getFormAction() {
		return formAction;
	}

	public void setFormAction(String formAction) {
		this.formAction = formAction;
	}

	/**
	 * Defines where the data should be processed when adding new records ie.
	 * EmailOptOutAddForm.do
	 */
	private String addFormAction = "/EmailOptOutAddForm.do";

	public String getAddFormAction() {
		return addFormAction;
	}

	public void setAddFormAction(String addFormAction) {
		this.addFormAction = addFormAction;
	}

	/**
	 * Defines where the data should be processed when editing records ie.
	 * EmailOptOutEditForm.do
	 */
	private String editFormAction = "/EmailOptOutEditForm.do";

	public String getEditFormAction() {
		return editFormAction;
	}

	public void setEditFormAction(String editFormAction) {
		this.editFormAction = editFormAction;
	}

	/**
	 * Defines where the data should be processed when editing or deleting
	 * records ie. EmailOptOutEditDelete.do
	 */
	private String editDeleteFormAction = "/EmailOptOutEditDelete.do";

	public String getEditDeleteFormAction() {
		return editDeleteFormAction;
	}

	public void setEditDeleteFormAction(String editDeleteFormAction) {
		this.editDeleteFormAction = editDeleteFormAction;
	}

	private Class entity = EmailOptOut.class;

	public Class getEntity() {
		return entity;
	}

	public void setEntity(Class entity) {
		this.entity = entity;
	}

	public String getEntityProperty() {
		return entityProperty;
	}

	public void setEntityProperty(String entityProperty) {
		this.entityProperty = entityProperty;
	}

	/**
	 * Field that is the text name of the object.
	 */
	private String nameField = "name";

	public String getNameField() {
		return nameField;
	}

	public void setNameField(String nameField) {
		this.nameField = nameField;
	}

	/**
	 * Form fields to be used when searching for objects.
	 */
	private String[] searchableFields = { "emailAddress", "createdTime", "type" };

	public String[] getSearchableFields() {
		return searchableFields;
	}

	public void setSearchableFields(String[] searchableFields) {
		this.searchableFields = searchableFields;
	}

	/**
	 * Form fields that are ints to be used when searching for objects.
	 */
	private String[] searchableIntFields = { "emailOptOutID" };

	public String[] getSearchableIntFields() {
		return searchableIntFields;
	}

	public void setSearchableIntFields(String[] searchableIntFields) {
		this.searchableIntFields = searchableIntFields;
	}

	/**
	 * Stays null until the request supplies row IDs. While it is null, validate checks nothing.
	 */
	private String[] emailOptOutID = null;

	public String[] getEmailOptOutID() {
		return emailOptOutID;
	}

	public void setEmailOptOutID(String[] emailOptOutID) {
		this.emailOptOutID = emailOptOutID;
	}

	private String[] emailAddress = null;

	public String[] getEmailAddress() {
		return emailAddress;
	}

	public void setEmailAddress(String[] emailAddress) {
		this.emailAddress = emailAddress;
	}

	private String[] createdTime = null;

	public String[] getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(String[] createdTime) {
		this.createdTime = createdTime;
	}

	private String[] type = null;

	public String[] getType() {
		return type;
	}

	public void setType(String[] type) {
		this.type = type;
	}

	public void setProperties(HttpServletRequest request) {
		super.setProperties(request);
	}

	/**
	 * Each row counted in emailOptOutID needs a non-blank type and email address when those fields
	 * are displayed. For example, three IDs with two email addresses give one Email Address error,
	 * for the third row. Errors are global, so each failing row adds its own message.
	 */
	public ActionErrors validate(ActionMapping mapping,
			HttpServletRequest request) {

		if (log.isDebugEnabled()) {
			log.debug("Starting validation.");
		}

		// Request-derived properties are set before any check reads them.
		this.setProperties(request);
		ActionErrors errors = new ActionErrors();

		if (this.getEmailOptOutID() != null) {

			for (int i = 0; i < this.getEmailOptOutID().length; i++) {

				// The length test comes before the index, so a missing entry is reported as
				// required rather than throwing ArrayIndexOutOfBoundsException.
				if (Arrays.asList(this.getDisplayFields()).contains("type")
						&& (this.getType() == null || this.getType().length < i + 1
								|| this.getType()[i] == null || this.getType()[i]
								.trim().equals(""))) {

					errors.add("org.apache.struts.action.GLOBAL_MESSAGE",
							new ActionMessage("errors.required", "Type"));
				}

				if (Arrays.asList(this.getDisplayFields()).contains(
						"emailAddress")
						&& (this.getEmailAddress() == null || this.getEmailAddress().length < i + 1
								|| this.getEmailAddress()[i] == null || this
								.getEmailAddress()[i].trim().equals(""))) {

					errors.add("org.apache.struts.action.GLOBAL_MESSAGE",
							new ActionMessage("errors.required",
									"Email Address"));
				}
			}
		}

		return errors;
	}
}
