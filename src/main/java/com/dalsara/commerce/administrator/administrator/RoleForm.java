/*
 * Struts form bean for role records, used by a generic list, add and edit framework. Its
 * configuration fields (key and label properties, field lists and labels, search fields, default
 * sort, action paths) are exposed to the base form through overridden getters. Submitted values
 * arrive as parallel string arrays, one element per row. validate first calls setProperties, which
 * runs the base setup and, when the parent ID field is "administratorID", sets the keys that link
 * roles to administrators through a many-to-many class. It then requires code and name on every
 * row and collects the failures without throwing.
 */
package com.dalsara.commerce.administrator.administrator;

import com.dalsara.commerce.administrator.core.BaseSerializableForm;
import com.dalsara.commerce.businessobjects.administrator.Role;

import java.util.Arrays;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

public class RoleForm extends BaseSerializableForm {

	private static final long serialVersionUID = 3688786977235546161L;

	static Log log = LogFactory.getLog(RoleForm.class);

	/**
	 * Names of the entity's key and label properties, returned by getIdField and getNameField.
	 */
	private String idField = "roleID";
	private String nameField = "name";

	private String childName = "Administrators";
	/**
	 * True marks the administrator child relation as many-to-many, which matches the many-to-many
	 * keys that setProperties sets.
	 */
	private boolean m2mChild = true;

	/**
	 * setProperties compares against this exact value; setting any other parent ID field turns off
	 * the administrator link keys.
	 */
	private String parentIDField = "administratorID";
	private String entityProperty = "role";
	private Class entity = Role.class;
	/**
	 * fields and fieldLables are parallel: index 0 "code" is labelled "Code", and so on, so both
	 * must keep the same length and order.
	 */
	private String[] fields = { "code", "name", "description" };
	private String[] fieldLables = { "Code", "Name", "Description" };
	/**
	 * roleID is listed apart from the text properties in searchableFields.
	 */
	private String[] searchableIntFields = { "roleID" };
	private String[] searchableFields = { "code", "name", "description" };
	/**
	 * validate requires only the properties named here, so removing "code" or "name" drops its
	 * required check.
	 */
	private String[] displayFields = { "code", "name" };
	private String sortByString = "code";
	private String sortAscOrDesc = "ASC";

	private String formAction = "/Role.do";
	private String addFormAction = "/RoleAddForm.do";
	private String editFormAction = "/RoleEditForm.do";
	private String editDeleteFormAction = "/RoleEditDelete.do";
	private String childEditAction = "/Administrator.do";

	// Custom fields for this object.
	private String administratorID = "";
	/**
	 * Element i of each array belongs to the same row, and validate takes the row count from
	 * roleID.
	 */
	private String[] roleID = null;
	private String[] code = null;
	private String[] name = null;
	private String[] description = null;

	public String[] getCode() {
		return this.code;
	}

	public void setCode(String[] code) {
		this.code = code;
	}

	public String[] getDescription() {
		return this.description;
	}

	public void setDescription(String[] description) {
		this.description = description;
	}

	public String[] getName() {
		return this.name;
	}

	public void setName(String[] name) {
		this.name = name;
	}

	@Override
	public String getIdField() {
		return this.idField;
	}

	@Override
	public void setIdField(String idField) {
		this.idField = idField;
	}

	@Override
	public String getParentIDField() {
		return this.parentIDField;
	}

	@Override
	public void setParentIDField(String parentIDField) {
		this.parentIDField = parentIDField;
	}

	@Override
	public String[] getFields() {
		return this.fields;
	}

	@Override
	public void setFields(String[] fields) {
		this.fields = fields;
	}

	@Override
	public String[] getFieldLables() {
		return this.fieldLables;
	}

	@Override
	public void setFieldLables(String[] fieldLables) {
		this.fieldLables = fieldLables;
	}

	@Override
	public String[] getDisplayFields() {
		return this.displayFields;
	}

	@Override
	public void setDisplayFields(String[] displayFields) {
		this.displayFields = displayFields;
	}

	@Override
	public String getSortByString() {
		return this.sortByString;
	}

	@Override
	public void setSortByString(String sortByString) {
		this.sortByString = sortByString;
	}

	@Override
	public String getSortAscOrDesc() {
		return this.sortAscOrDesc;
	}

	@Override
	public void setSortAscOrDesc(String sortAscOrDesc) {
		this.sortAscOrDesc = sortAscOrDesc;
	}

	@Override
	public String getFormAction() {
		return this.formAction;
	}

	@Override
	public void setFormAction(String formAction) {
		this.formAction = formAction;
	}

	@Override
	public String getAddFormAction() {
		return this.addFormAction;
	}

	@Override
	public void setAddFormAction(String addFormAction) {
		this.addFormAction = addFormAction;
	}

	@Override
	public String getEditFormAction() {
		return this.editFormAction;
	}

	@Override
	public void setEditFormAction(String editFormAction) {
		this.editFormAction = editFormAction;
	}

	@Override
	public String getEditDeleteFormAction() {
		return this.editDeleteFormAction;
	}

	@Override
	public void setEditDeleteFormAction(String editDeleteFormAction) {
		this.editDeleteFormAction = editDeleteFormAction;
	}

	@Override
	public String getChildEditAction() {
		return this.childEditAction;
	}

	@Override
	public void setChildEditAction(String childEditAction) {
		this.childEditAction = childEditAction;
	}

	public String getAdministratorID() {
		return this.administratorID;
	}

	public void setAdministratorID(String administratorID) {
		this.administratorID = administratorID;
	}

	public String[] getRoleID() {
		return this.roleID;
	}

	public void setRoleID(String[] roleID) {
		this.roleID = roleID;
	}

	@Override
	public String getChildName() {
		return this.childName;
	}

	@Override
	public void setChildName(String childName) {
		this.childName = childName;
	}

	@Override
	public Class getEntity() {
		return this.entity;
	}

	@Override
	public void setEntity(Class entity) {
		this.entity = entity;
	}

	@Override
	public String getEntityProperty() {
		return this.entityProperty;
	}

	@Override
	public void setEntityProperty(String entityProperty) {
		this.entityProperty = entityProperty;
	}

	@Override
	public boolean isM2mChild() {
		return this.m2mChild;
	}

	@Override
	public void setM2mChild(boolean child) {
		this.m2mChild = child;
	}

	@Override
	public String getNameField() {
		return this.nameField;
	}

	@Override
	public void setNameField(String nameField) {
		this.nameField = nameField;
	}

	@Override
	public String[] getSearchableFields() {
		return this.searchableFields;
	}

	@Override
	public void setSearchableFields(String[] searchableFields) {
		this.searchableFields = searchableFields;
	}

	@Override
	public String[] getSearchableIntFields() {
		return this.searchableIntFields;
	}

	@Override
	public void setSearchableIntFields(String[] searchableIntFields) {
		this.searchableIntFields = searchableIntFields;
	}

	/**
	 * Validate the properties that have been set from this HTTP request, and return an ActionErrors object that
	 * encapsulates any validation errors that have been found. If no errors are found, return null or an ActionErrors
	 * object with no recorded error messages.
	 * 
	 * @param mapping
	 *            The mapping used to select this instance
	 * @param request
	 *            The servlet request we are processing
	 */
	@Override
	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {

		if (log.isDebugEnabled()) {
			log.debug("Starting validation.");
		}

		// Runs setProperties first, so the base properties and the administrator link keys come
		// from this request before the row checks.
		setProperties(request);

		ActionErrors errors = new ActionErrors();

		// A null roleID means no rows, so the empty error set is returned.
		if (getRoleID() != null) {
			for (int i = 0; i < getRoleID().length; i++) {
				// Each failing row adds its own message, so two blank rows give two identical
				// "Code" errors. With roleID {"1","2"} and code {"A"}, row 1 fails because the
				// length 1 is less than 2.
				if (Arrays.asList(getDisplayFields()).contains("code")) {
					// A shorter code array counts as blank for that row, which avoids an index
					// error. A code array that was not sent at all counts as blank too.
					if (getCode() == null || getCode().length < i + 1 || getCode()[i] == null || getCode()[i].equals("")) {
						errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.required", "Code"));
					}
				}
				if (Arrays.asList(getDisplayFields()).contains("name")) {
					// Same rule as for code: a missing array, a short array, null or "" all count
					// as blank.
					if (getName() == null || getName().length < i + 1 || getName()[i] == null || getName()[i].equals("")) {
						errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.required", "Name"));
					}
				}
			}
		}

		// Never null; an empty ActionErrors means the form passed.
		return errors;
	}

	/**
	 * This method sets the HTTP properties set by the request.
	 * 
	 * @param request
	 *            The servlet request we are processing
	 */
	@Override
	public void setProperties(HttpServletRequest request) {

		// The base runs first so that the link keys below override anything it sets.
		super.setProperties(request);

		// For any other parent ID field, or a null one, the keys stay as the base left them.
		if (getParentIDField() != null && getParentIDField().equals("administratorID")) {
			setParentKey("administratorImplementer");
			setManyToManyKey("administratorRoleImplementer");
			setManyToManyProp("administratorRoles");
			// The association class is given by its fully qualified name as a string, not as a
			// Class object.
			setManyToManyClass("com.dalsara.commerce.businessobjects.administrator.AdministratorRole");
			setParentProperty("administrator");
		}

	}
}
