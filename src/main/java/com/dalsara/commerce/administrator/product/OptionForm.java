/*
 * Struts form for the option list screen. It holds configuration strings (field names, labels,
 * sort defaults and action paths) and one String array per option property, where index i holds
 * row i's value. validate walks the rows by the length of the ID array and checks only the fields
 * named in displayFields. It adds a "required" error for each blank value and an unsafe-character
 * error for each offending code.
 */
package com.dalsara.commerce.administrator.product;

import com.dalsara.commerce.administrator.core.BaseSerializableForm;
import com.dalsara.commerce.businessobjects.product.Option;

import java.util.Arrays;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

public class OptionForm extends BaseSerializableForm { 
    
	private static final long serialVersionUID = 3545799870893012023L;

	static Log log = LogFactory.getLog(OptionForm.class);

	/**
	 * Names the row key property; the edit-delete action reads it to put the ID array into its
	 * parameters.
	 */
	private String idField = "optionID";
    private String parentIDField = "attributeID";
    private Class entity = Option.class;
    private String entityProperty = "option";
    private String nameField = "optionName";
    /**
     * The fields and fieldLables arrays are parallel, with 12 entries each, so a label sits at its
     * field's index, e.g. "optionUnitCost" with "Cost".
     */
    private String fields[] = { "optionID","optionCode","optionName","optionDescription","optionIsActive","optionUnitCost","optionUnitPrice","optionAltPrice","optionWeight","optionSmallImage","optionLargeImage","optionOrder" };
    private String fieldLables[] = { "Option ID","Code","Name","Description","Active","Cost","Price","Alt Price","Weight","Small Image","Large Image","Order" };
    /**
     * Controls both which arrays the edit-delete action sends and which columns validate checks;
     * dropping "optionName" here also drops the Name check.
     */
    private String displayFields[] = { "optionCode", "optionName", "optionIsActive", "optionUnitPrice", "optionOrder" };
    private String searchableIntFields[] = { "optionID" };
    private String searchableFields[] = { "optionCode", "optionName" };
    /**
     * Rows sort by optionOrder ascending by default, and optionDescription is listed as not
     * sortable.
     */
    private String sortByString = "optionOrder";
    private String cantSortByFields[] = {"optionDescription"};
    private String sortAscOrDesc = "ASC";
    private String formAction = "/Option.do";
    private String addFormAction = "/OptionAddForm.do";
    private String editFormAction = "/OptionEditForm.do";
    private String editDeleteFormAction = "/OptionEditDelete.do";
    /**
     * Both default to empty strings rather than null.
     */
    private String productID = "";
    private String attributeID = "";
    
    /**
     * Each array is null until populated, and index i across all arrays describes the same row.
     */
    private String[] optionID = null;
	private String[] optionCode = null;
	private String[] optionName = null;
	private String[] optionDescription = null;
	private String[] optionIsActive = null;
	/**
	 * Has accessors, but it is in neither the fields nor the displayFields list, so validate never
	 * checks it.
	 */
	private String[] optionType = null;	
	private String[] optionUnitCost = null;
	private String[] optionUnitPrice = null;
	private String[] optionAltPrice = null;
	private String[] optionWeight = null;
	private String[] optionSmallImage = null;
	private String[] optionLargeImage = null;
	private String[] optionOrder = null;

	public String[] getCantSortByFields() {
		return cantSortByFields;
	}

	public void setCantSortByFields(String[] cantSortByFields) {
		this.cantSortByFields = cantSortByFields;
	}

	public String[] getOptionAltPrice() {
		return optionAltPrice;
	}

	public void setOptionAltPrice(String[] optionAltPrice) {
		this.optionAltPrice = optionAltPrice;
	}

	public String[] getOptionCode() {
		return optionCode;
	}

	public void setOptionCode(String[] optionCode) {
		this.optionCode = optionCode;
	}

	public String[] getOptionDescription() {
		return optionDescription;
	}

	public void setOptionDescription(String[] optionDescription) {
		this.optionDescription = optionDescription;
	}

	public String[] getOptionIsActive() {
		return optionIsActive;
	}

	public void setOptionIsActive(String[] optionIsActive) {
		this.optionIsActive = optionIsActive;
	}

	

	public String[] getOptionLargeImage() {
		return optionLargeImage;
	}

	public void setOptionLargeImage(String[] optionLargeImage) {
		this.optionLargeImage = optionLargeImage;
	}

	public String[] getOptionName() {
		return optionName;
	}

	public void setOptionName(String[] optionName) {
		this.optionName = optionName;
	}

	public String[] getOptionOrder() {
		return optionOrder;
	}

	public void setOptionOrder(String[] optionOrder) {
		this.optionOrder = optionOrder;
	}

	public String[] getOptionSmallImage() {
		return optionSmallImage;
	}

	public void setOptionSmallImage(String[] optionSmallImage) {
		this.optionSmallImage = optionSmallImage;
	}

	public String[] getOptionType() {
		return optionType;
	}

	public void setOptionType(String[] optionType) {
		this.optionType = optionType;
	}

	public String[] getOptionUnitCost() {
		return optionUnitCost;
	}

	public void setOptionUnitCost(String[] optionUnitCost) {
		this.optionUnitCost = optionUnitCost;
	}

	public String[] getOptionUnitPrice() {
		return optionUnitPrice;
	}

	public void setOptionUnitPrice(String[] optionUnitPrice) {
		this.optionUnitPrice = optionUnitPrice;
	}

	public String[] getOptionWeight() {
		return optionWeight;
	}

	public void setOptionWeight(String[] optionWeight) {
		this.optionWeight = optionWeight;
	}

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

	public String getSortByString() {
		return sortByString;
	}

	public void setSortByString(String sortString) {
		this.sortByString = sortString;
	}

	public String getSortAscOrDesc() {
		return sortAscOrDesc;
	}

	public void setSortAscOrDesc(String orderBy) {
		this.sortAscOrDesc = orderBy;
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

	public String getAttributeID() {
		return attributeID;
	}

	public void setAttributeID(String attributeID) {
		this.attributeID = attributeID;
	}

	public String[] getOptionID() {
		return optionID;
	}

	public void setOptionID(String[] optionID) {
		this.optionID = optionID;
	}

	public Class getEntity() {
		return entity;
	}

	public void setEntity(Class entity) {
		this.entity = entity;
	}

	public String getNameField() {
		return nameField;
	}

	public void setNameField(String nameField) {
		this.nameField = nameField;
	}

	public String getProductID() {
		return productID;
	}

	public void setProductID(String productID) {
		this.productID = productID;
	}

	public String getEntityProperty() {
		return entityProperty;
	}

	public void setEntityProperty(String entityProperty) {
		this.entityProperty = entityProperty;
	}

	public ActionErrors validate(ActionMapping mapping,
			HttpServletRequest request) {

		if (log.isDebugEnabled()) {
			log.debug("Starting validation.");
		}

		// Called before any check reads the row arrays.
		setProperties(request);
		ActionErrors errors = new ActionErrors();
		// The row count comes from the ID array alone. With null IDs, no rows are checked and an
		// empty error set is returned; entries in other arrays beyond the ID count are ignored.
		if (getOptionID() != null) {
			for (int i=0; i<getOptionID().length; i++) {
				// Checked per row, so every failing row adds its own error, e.g. two blank codes
				// give two "Code" errors.
				if (Arrays.asList(getDisplayFields()).contains("optionCode")) {
					// The null and length tests come first so a missing or shorter array cannot be
					// indexed past its end; e.g. 3 IDs and 2 codes give a "required" error for row 3.
					if ((getOptionCode()==null)||(getOptionCode().length<(i+1))||(getOptionCode()[i]==null)||(getOptionCode()[i].equals(""))) {
						errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.required", "Code"));
					} else {
						if (containsUnsafeCharacter(getOptionCode()[i], request)!=null) errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.unsafeCharacter", "The code "+StringEscapeUtils.escapeXml11(getOptionCode()[i]), containsUnsafeCharacter(getOptionCode()[i], request)));
					}
				}
				if (Arrays.asList(getDisplayFields()).contains("optionName")) {
					// Same null, length and blank tests as the code, without the unsafe-character
					// check.
					if ((getOptionName()==null)||(getOptionName().length<(i+1))||(getOptionName()[i]==null)||(getOptionName()[i].equals(""))) errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.required", "Name"));
				}
				if (Arrays.asList(getDisplayFields()).contains("optionIsActive")) {
					// An empty string counts as missing, so a blank active value fails just like
					// an absent one.
					if ((getOptionIsActive()==null)||(getOptionIsActive().length<(i+1))||(getOptionIsActive()[i]==null)||(getOptionIsActive()[i].equals(""))) errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.required", "Active"));
				}
				if (Arrays.asList(getDisplayFields()).contains("optionOrder")) {
					// Only presence is tested here; the order value is not checked as a number.
					if ((getOptionOrder()==null)||(getOptionOrder().length<(i+1))||(getOptionOrder()[i]==null)||(getOptionOrder()[i].equals(""))) errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.required", "Order"));
				}
			}
		}
		// An empty set lets Struts pass the form on to the action; any entry sends the request
		// back as invalid.
		return errors;

	}

}
