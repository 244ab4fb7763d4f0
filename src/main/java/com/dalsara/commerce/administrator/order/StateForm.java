/*
 * Struts form for administering state records. It holds two kinds of data. One is a set of
 * configuration strings: the entity class, the id and name fields, the searchable, listed and
 * displayed columns, the sort order and the action paths. The other is a set of parallel String
 * arrays, with one value per submitted row. validate first calls the inherited
 * setProperties(request), then walks the stateID array and checks each row index for a non-empty
 * value in every column named in displayFields. Column names in displayFields are compared
 * literally against the property names, so both must be spelled alike.
 */
package com.dalsara.commerce.administrator.order;

import com.dalsara.commerce.administrator.core.BaseSerializableForm;
import com.dalsara.commerce.businessobjects.order.State;

import java.util.Arrays;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

public class StateForm extends BaseSerializableForm {
	
	private static final long serialVersionUID = 3258688818985906992L;

	static Log log = LogFactory.getLog(StateForm.class);

	/**
	 * Names the identifying column; it equals the stateID property and the first entry of fields
	 * and searchableIntFields.
	 */
	private String idField = "stateID";
	public String getNameField() {
		return nameField;
	}

	public void setNameField(String nameField) {
		this.nameField = nameField;
	}
	private String nameField = "name";
	private String entityProperty = "state";
	private Class entity = State.class;
	/**
	 * stateID is listed apart from the text columns code and name in searchableFields.
	 */
	private String[] searchableIntFields = {"stateID"};
	private String[] searchableFields = { "code","name" };
	private String[] fields = { "stateID","countryID","name","code","stateOrder","isActive" };
	/**
	 * Labels line up with fields by index ("State ID" for stateID, "Country" for countryID, and so
	 * on, six each), so a new column goes into both arrays at the same position.
	 */
	private String[] fieldLables = { "State ID","Country","Name","Code","State Order","Active" };
	/**
	 * validate checks only the columns listed here, so dropping "code" from this list also drops
	 * the required check on code; stateID is absent and is never checked.
	 */
	private String[] displayFields = { "countryID","name","code","stateOrder","isActive" };
	/**
	 * Two columns separated by a comma, countryID first and then stateOrder, with the direction
	 * held separately in sortAscOrDesc.
	 */
	private String sortByString = "countryID,stateOrder";
	private String sortAscOrDesc = "ASC";

	private String formAction = "/State.do";
	private String addFormAction = "/StateAddForm.do";
	private String editFormAction = "/StateEditForm.do";
	private String editDeleteFormAction = "/StateEditDelete.do";

	/**
	 * Index i of every array below describes the same submitted row, and the length of stateID
	 * sets how many rows validate checks.
	 */
	private String[] stateID = null;
	private String[] countryID = null;
	private String[] code = null;
	private String[] name = null;
	private String[] stateOrder = null;
	private String[] isActive = null;

	public String[] getCode() {
		return code;
	}
	public void setCode(String[] code) {
		this.code = code;
	}
	public String[] getCountryID() {
		return countryID;
	}
	public void setCountryID(String[] countryID) {
		this.countryID = countryID;
	}
	public String[] getIsActive() {
		return isActive;
	}
	public void setIsActive(String[] isActive) {
		this.isActive = isActive;
	}
	public String[] getName() {
		return name;
	}
	public void setName(String[] name) {
		this.name = name;
	}
	public String getSortAscOrDesc() {
		return sortAscOrDesc;
	}
	public void setSortAscOrDesc(String sortAscOrDesc) {
		this.sortAscOrDesc = sortAscOrDesc;
	}
	public String[] getStateOrder() {
		return stateOrder;
	}
	public void setStateOrder(String[] stateOrder) {
		this.stateOrder = stateOrder;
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

	public String[] getStateID() {
		return stateID;
	}

	public void setStateID(String[] stateID) {
		this.stateID = stateID;
	}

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

	public String[] getSearchableFields() {
		return searchableFields;
	}

	public void setSearchableFields(String[] searchableFields) {
		this.searchableFields = searchableFields;
	}

	public String[] getSearchableIntFields() {
		return searchableIntFields;
	}

	public void setSearchableIntFields(String[] searchableIntFields) {
		this.searchableIntFields = searchableIntFields;
	}

	/**
	 * Each missing value adds its own message, so two rows that both lack a name produce two
	 * identical "Name" required messages. The result is a new ActionErrors built here, not a
	 * collection shared with the base form.
	 */
	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
		if (log.isDebugEnabled()) {
			log.debug("Starting validation.");
		}

		setProperties(request);
		ActionErrors errors = new ActionErrors();
		// Rows are counted from stateID alone; when it is null no check runs and an empty
		// ActionErrors is returned, even if the other arrays hold values.
		if (getStateID() != null) {
			for (int i = 0; i < getStateID().length; i++) {
				// A shorter array counts as a missing value. For example, with three stateIDs and
				// two countryIDs, row index 2 fails because 2 < 3. A null array is reported as
				// missing too.
				if (Arrays.asList(getDisplayFields()).contains("countryID") && (getCountryID() == null || getCountryID().length < i + 1 || getCountryID()[i] == null || getCountryID()[i].equals("")) ) {
					errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.required", "Country"));
				}
				if (Arrays.asList(getDisplayFields()).contains("code") && (getCode() == null || getCode().length < i + 1 || getCode()[i] == null || getCode()[i].equals("")) ) {
					errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.required", "Code"));
				}
				if (Arrays.asList(getDisplayFields()).contains("name") && (getName() == null || getName().length < i + 1 || getName()[i] == null || getName()[i].equals("")) ) {
					errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.required", "Name"));
				}
				if (Arrays.asList(getDisplayFields()).contains("stateOrder") && (getStateOrder() == null || getStateOrder().length < i + 1 || getStateOrder()[i] == null || getStateOrder()[i].equals("")) ) {
					errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.required", "State Order"));
				}
				// Any non-empty string counts as present here, including "0".
				if (Arrays.asList(getDisplayFields()).contains("isActive") && (getIsActive() == null || getIsActive().length < i + 1 || getIsActive()[i] == null || getIsActive()[i].equals("")) ) {
					errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.required", "Is Active"));
				}

			}
		}

		return errors;
	}

}
