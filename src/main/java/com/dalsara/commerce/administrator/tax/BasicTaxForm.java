/*
 * Holds the settings and submitted column values for an administrator screen over BasicTaxRate
 * records. Fixed settings name the ID and display properties, the columns and their labels, the
 * searchable and sort properties, and the action paths for listing, adding, editing and
 * edit-or-delete. Each setting has a getter and a setter, so it can be read or replaced as a bean
 * property. String arrays carry the values for the seven rate columns. validate hands the request
 * to the inherited setProperties and then returns an empty error set, so this form never rejects
 * input on its own.
 */
package com.dalsara.commerce.administrator.tax;

import com.dalsara.commerce.administrator.core.BaseSerializableForm;
import com.dalsara.commerce.businessobjects.tax.BasicTaxRate;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

public class BasicTaxForm extends BaseSerializableForm {

	private static final long serialVersionUID = 3258125847607982386L;
	static Log log = LogFactory.getLog(BasicTaxForm.class);
	/**
	 * Property that identifies a record; it is also the only entry in searchableIntFields.
	 */
	private String idField = "basicTaxRateID";
	private String nameField = "city";
	private String entityProperty = "basicTaxRate";
	/**
	 * Class of the business object this form handles; it is BasicTaxRate unless replaced through
	 * setEntity.
	 */
	private Class entity = BasicTaxRate.class;
	/**
	 * The ID is listed here rather than in searchableFields, which holds only the city and postal
	 * code columns.
	 */
	private String[] searchableIntFields= {"basicTaxRateID"};
	private String[] searchableFields={"city","postalCode"};
	/**
	 * Seven column properties. fieldLables gives their labels in the same order, so index 5 is
	 * rate with the label Rate, and displayFields repeats the same seven names.
	 */
	private String[] fields = { "basicTaxRateID","countryID","stateID", "city", "postalCode", "rate","isActive"};
	private String[] fieldLables = { "Basic Tax Rate ID", "Country", "State", "City", "Postal Code", "Rate", "Active"};
	private String[] displayFields = { "basicTaxRateID","countryID","stateID", "city", "postalCode", "rate","isActive" };
	/**
	 * Comma-separated property names: country first, then state, city and postal code.
	 */
	private String sortByString = "countryID,stateID,city,postalCode";
	/**
	 * Struts action paths for this screen, one each for listing, adding, editing, and the combined
	 * edit/delete.
	 */
	private String formAction = "/BasicTax.do";
	private String addFormAction = "/BasicTaxAddForm.do";
	private String editFormAction = "/BasicTaxEditForm.do";
	private String editDeleteFormAction = "/BasicTaxEditDelete.do";
	/**
	 * Column value arrays start as null, so each getter returns null until its setter has been
	 * called.
	 */
	private String[] basicTaxRateID = null;
	private String[] countryID = null;
	private String[] stateID = null;
	private String[] city = null;
	private String[] postalCode = null;
	private String[] rate = null;
	private String[] isActive = null;
	
	public String getIdField() {
		return this.idField;
	}

	public void setIdField(String idField) {
		this.idField = idField;
	}

	public String[] getFields() {
		return this.fields;
	}

	public void setFields(String[] fields) {
		this.fields = fields;
	}

	public String[] getFieldLables() {
		return this.fieldLables;
	}

	public void setFieldLables(String[] fieldLables) {
		this.fieldLables = fieldLables;
	}

	public String[] getDisplayFields() {
		return this.displayFields;
	}

	public void setDisplayFields(String[] displayFields) {
		this.displayFields = displayFields;
	}

	public String getSortByString() {
		return this.sortByString;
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
		return this.addFormAction;
	}

	public void setAddFormAction(String addFormAction) {
		this.addFormAction = addFormAction;
	}

	public String getEditFormAction() {
		return this.editFormAction;
	}

	public void setEditFormAction(String editFormAction) {
		this.editFormAction = editFormAction;
	}

	public String getEditDeleteFormAction() {
		return this.editDeleteFormAction;
	}

	public void setEditDeleteFormAction(String editDeleteFormAction) {
		this.editDeleteFormAction = editDeleteFormAction;
	}
	public String[] getBasicTaxRateID() {
		return basicTaxRateID;
	}
	public void setBasicTaxRateID(String[] basicTaxRateID) {
		this.basicTaxRateID = basicTaxRateID;
	}
	public String[] getCity() {
		return city;
	}
	public void setCity(String[] city) {
		this.city = city;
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
	public String[] getPostalCode() {
		return postalCode;
	}
	public void setPostalCode(String[] postalCode) {
		this.postalCode = postalCode;
	}
	public String[] getRate() {
		return rate;
	}
	public void setRate(String[] rate) {
		this.rate = rate;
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
	public String getNameField() {
		return nameField;
	}
	public void setNameField(String nameField) {
		this.nameField = nameField;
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
	 * Returns a new, empty ActionErrors every time after setProperties(request) has run, so
	 * validation never fails because of anything checked here.
	 */
	public ActionErrors validate(ActionMapping mapping,HttpServletRequest request) {
		if (log.isDebugEnabled()){
			log.debug("Starting validation.");
		}
		setProperties(request);
		ActionErrors errors = new ActionErrors();
		return errors;
	}
}
