/*
 * Backs the country list page. It carries settings for a generic listing: id and name field names,
 * searchable, stored and displayed fields with labels, default sort, and action paths. It also
 * holds one String array per column, and validate treats index i across those arrays as one row.
 * CountryAction and CountryEditDeleteAction work from this form. validate calls
 * setProperties(request), then checks that every displayed column has a non-empty value at each
 * index of countryID.
 */
package com.dalsara.commerce.administrator.order;

import com.dalsara.commerce.administrator.core.BaseSerializableForm;
import com.dalsara.commerce.businessobjects.order.Country;

import java.util.Arrays;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * Search form bean for Countries.
 */
public class CountryForm extends BaseSerializableForm {

	private static final long serialVersionUID = 4049917151823475766L;

	static Log log = LogFactory.getLog(CountryForm.class);
	
	/**
	 * CountryEditDeleteAction reads the id property through this name.
	 */
	private String idField = "countryID";		//name of id field
	private String nameField = "name";			//name of name field
	private String childName = "States";		//name of child's name
	private String entityProperty = "country";	//name of entity variable in child
	private Class entity = Country.class;		//entity class
	/**
	 * Built from idField's value when the instance is created, so it holds 'countryID'; a later
	 * setIdField does not change this array.
	 */
	private String[] searchableIntFields = {idField};	//searchable integer fields
	private String[] searchableFields = {"code", "name"}; // searchable string(varchar, etc.) fields
	/**
	 * Labels in fieldLables line up with these names position by position, e.g. index 2 pairs
	 * countryOrder with 'Order'.
	 */
	private String[] fields = {"name", "code", "countryOrder", "allowOtherStates", "isActive"};	//database fields
	private String[] fieldLables = {"Name", "Code", "Order", "'Other' States", "Active"};	//user friendly names of database fields
	/**
	 * Only columns named here are checked in validate and copied by name in
	 * CountryEditDeleteAction; by default that is every column in fields.
	 */
	private String[] displayFields = {"name", "code", "countryOrder", "allowOtherStates", "isActive"};	//fields to display
	private String sortByString = "countryOrder";	//default sort field
	private String sortAscOrDesc = "ASC";		//default sort order
	private String formAction = "/Country.do";		//form's actual action
	private String addFormAction = "/CountryAddForm.do";	//add form's actual action
	private String editFormAction = "/CountryEditForm.do";	//edit form's actual action
	private String editDeleteFormAction = "/CountryEditDelete.do";	//updatedelete form's actual action

	/**
	 * Parallel per-row arrays: entry i of each belongs to the row whose id is countryID[i]; all
	 * start as null.
	 */
	private String[] countryID = null;
	private String[] code = null;
	private String[] name = null;
	private String[] countryOrder = null;
	private String[] allowOtherStates = null;
	private String[] isActive = null;

	public String getSortAscOrDesc() {
		return sortAscOrDesc;
	}
	public void setSortAscOrDesc(String sortAscOrDesc) {
		this.sortAscOrDesc = sortAscOrDesc;
	}
	public String[] getAllowOtherStates() {
		return allowOtherStates;
	}
	public void setAllowOtherStates(String[] allowOtherStates) {
		this.allowOtherStates = allowOtherStates;
	}
	public String[] getCode() {
		return code;
	}
	public void setCode(String[] code) {
		this.code = code;
	}
	public String[] getCountryOrder() {
		return countryOrder;
	}
	public void setCountryOrder(String[] countryOrder) {
		this.countryOrder = countryOrder;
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
	public String[] getCountryID() {
		return countryID;
	}
	public void setCountryID(String[] countryID) {
		this.countryID = countryID;
	}
	public String getChildName() {
		return childName;
	}
	public void setChildName(String childName) {
		this.childName = childName;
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
	/* (non-Javadoc)
	 * @see org.apache.struts.action.ActionForm#validate(org.apache.struts.action.ActionMapping, javax.servlet.http.HttpServletRequest)
	 */
	public ActionErrors validate(ActionMapping mapping,
		HttpServletRequest request) {

		if (log.isDebugEnabled()) {
			log.debug("Starting validation.");
		}
		setProperties(request);
		// A new ActionErrors is built on each call, so nothing carries over from an earlier
		// validation.
		ActionErrors errors = new ActionErrors();
		// With no countryID array nothing is checked and an empty error list is returned.
		if (getCountryID()!=null){
			for (int i=0; i<getCountryID().length; i++){
				if (Arrays.asList(getDisplayFields()).contains("code")){
					// A row fails when the column array is null, shorter than i+1, or holds null
					// or an empty string at i. Example: countryID {"1","2"} and code {"FR"} pass
					// row 0 but add a 'Code' error at i=1, since length 1 is less than 2.
					if (getCode()==null || getCode().length<i+1 || getCode()[i]==null || getCode()[i].equals("")){
						// Each failing row adds its own message, so two blank codes give two
						// identical 'Code' errors.
						errors.add("org.apache.struts.action.GLOBAL_MESSAGE", new ActionMessage("errors.required","Code"));
					}
				}
				if (Arrays.asList(getDisplayFields()).contains("name")){
					if (getName()==null || getName().length<i+1 || getName()[i]==null || getName()[i].equals("")){
						errors.add("org.apache.struts.action.GLOBAL_MESSAGE", new ActionMessage("errors.required","Name"));
					}
				}
				if (Arrays.asList(getDisplayFields()).contains("countryOrder")){
					if (getCountryOrder()==null || getCountryOrder().length<i+1 || getCountryOrder()[i]==null || getCountryOrder()[i].equals("")){
						errors.add("org.apache.struts.action.GLOBAL_MESSAGE", new ActionMessage("errors.required","Country Order"));
					}
				}
				if (Arrays.asList(getDisplayFields()).contains("allowOtherStates")){
					if (getAllowOtherStates()==null || getAllowOtherStates().length<i+1 || getAllowOtherStates()[i]==null || getAllowOtherStates()[i].equals("")){
						errors.add("org.apache.struts.action.GLOBAL_MESSAGE", new ActionMessage("errors.required","Allow Other States"));
					}
				}
				if (Arrays.asList(getDisplayFields()).contains("isActive")){
					if (getIsActive()==null || getIsActive().length<i+1 || getIsActive()[i]==null || getIsActive()[i].equals("")){
						errors.add("org.apache.struts.action.GLOBAL_MESSAGE", new ActionMessage("errors.required","Is Active"));
					}
				}
			}
		}

		// An empty list here means validation passed, and Struts goes on to the action.
		return errors;

	}

}
