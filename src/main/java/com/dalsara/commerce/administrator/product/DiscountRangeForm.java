/*
 * Holds the admin form for discount ranges. It combines fixed settings (entity, columns, labels,
 * search, sort and action paths) with parallel string arrays, where index i across
 * discountRangeID, rewardType, reward, floor, ceiling and isActive makes up row i. Struts fills
 * the row arrays through their setters. validate calls setProperties(request) first and then
 * checks each row against the columns listed in displayFields. Any setting can be replaced through
 * its setter, and that changes what validate checks.
 */
package com.dalsara.commerce.administrator.product;

import com.dalsara.commerce.administrator.core.BaseSerializableForm;
import com.dalsara.commerce.businessobjects.product.DiscountRange;

import java.util.Arrays;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

public class DiscountRangeForm extends BaseSerializableForm {
	private static final long serialVersionUID = -969626026851367722L;
	static Log log = LogFactory.getLog(DiscountRangeForm.class);
	/**
	 * These hold property names, not values.
	 */
	private String idField = "discountRangeID", parentIDField = "discountID", nameField = "rewardType";
	private Class entity = DiscountRange.class;
	private String entityProperty = "discountRange";
	/**
	 * fields and fieldLables are matched by position, so fields[2] "reward" pairs with "Reward
	 * Amount". Keep both arrays the same length and order when adding a column.
	 */
	private String[] fields = { "discountRangeID", "rewardType", "reward","floor", "ceiling", "isActive" };
	private String[] fieldLables = { "Range ID", "Reward Type", "Reward Amount", "Floor", "Ceiling", "Active?" };
	/**
	 * Besides listing the columns, displayFields decides what validate checks. Only "rewardType"
	 * and "reward" have checks, and removing either from this array turns that check off.
	 */
	private String[] displayFields = { "rewardType", "reward", "floor", "ceiling", "isActive" };
	private String[] searchableIntFields = { "discountRangeID" };
	private String[] searchableFields =  { "rewardType" };
	/**
	 * Rows sort by floor, ascending, unless the setters change these.
	 */
	private String sortByString = "floor";
	private String[] cantSortByFields = new String[0];
	private String sortAscOrDesc = "ASC";
	private String formAction = "/DiscountRange.do";
	private String addFormAction = "/DiscountRangeAddForm.do";
	private String editFormAction = "/DiscountRangeEditForm.do";
	private String editDeleteFormAction = "/DiscountRangeEditDelete.do";
	
	/**
	 * Context ids start as empty strings, not null.
	 */
	private String productID = "";
	private String skuID = "";
	private String discountID = "";
	
	/**
	 * Row arrays stay null until the request supplies them. validate treats a null discountRangeID
	 * as zero rows and returns no errors.
	 */
	private String[] discountRangeID = null;
	private String[] rewardType = null;
	private String[] reward = null;
	private String[] floor = null;
	private String[] ceiling = null;
	private String[] isActive = null;
	
	public String getEntityProperty() {
		return entityProperty;
	}
	public void setEntityProperty(String entityProperty) {
		this.entityProperty = entityProperty;
	}
	
	public String[] getCantSortByFields() {
		return cantSortByFields;
	}
	public void setCantSortByFields(String[] cantSortByFields) {
		this.cantSortByFields = cantSortByFields;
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
	public void setSortByString(String sortByString) {
		this.sortByString = sortByString;
	}
	public String getSortAscOrDesc() {
		return sortAscOrDesc;
	}
	public void setSortAscOrDesc(String sortAscOrDesc) {
		this.sortAscOrDesc = sortAscOrDesc;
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
	public Class getEntity() {
		return entity;
	}
	public void setEntity(Class entity) {
		this.entity = entity;
	}
	public String[] getCeiling() {
		return ceiling;
	}
	public void setCeiling(String[] ceiling) {
		this.ceiling = ceiling;
	}
	public String getProductID() {
		return productID;
	}
	public void setProductID(String productID) {
		this.productID = productID;
	}
	public String getSkuID() {
		return skuID;
	}
	public void setSkuID(String skuID) {
		this.skuID = skuID;
	}
	public String getDiscountID() {
		return discountID;
	}
	public void setDiscountID(String discountID) {
		this.discountID = discountID;
	}
	public String[] getDiscountRangeID() {
		return discountRangeID;
	}
	public void setDiscountRangeID(String[] discountRangeID) {
		this.discountRangeID = discountRangeID;
	}
	public String[] getFloor() {
		return floor;
	}
	public void setFloor(String[] floor) {
		this.floor = floor;
	}
	public String[] getIsActive() {
		return isActive;
	}
	public void setIsActive(String[] isActive) {
		this.isActive = isActive;
	}
	public String[] getReward() {
		return reward;
	}
	public void setReward(String[] reward) {
		this.reward = reward;
	}
	public String[] getRewardType() {
		return rewardType;
	}
	public void setRewardType(String[] rewardType) {
		this.rewardType = rewardType;
	}
	public String getNameField() {
		return nameField;
	}
	public void setNameField(String nameField) {
		this.nameField = nameField;
	}

    /**
     * Returns one "errors.required" message per row whose reward type or reward amount is missing.
     * Floor, ceiling and isActive are not checked here.
     */
    public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
		if (log.isDebugEnabled()) log.debug("Starting validation.");
    	// Called before any array is read, so whatever it sets on the form is in place for the
    	// checks.
    	setProperties(request);
    	
    	ActionErrors errors = new ActionErrors();
    	
    	// The row count comes from discountRangeID alone, so a value array shorter than it counts
    	// as missing for the extra rows. For example, two ids with rewardType {"pct"} pass row 0
    	// and fail row 1, because length 1 < 1 + 1.
    	if (getDiscountRangeID() != null) {
    		for (int i = 0; i < getDiscountRangeID().length; i++) {
    			
            	if (Arrays.asList(getDisplayFields()).contains("rewardType")) {
                	// Missing means a null array, an array that is too short, a null element or an
                	// empty string. A value made only of spaces passes.
                	if (getRewardType() == null || getRewardType().length < i + 1 || getRewardType()[i] == null || getRewardType()[i].equals("")) {
                		// Each failing row adds its own message, so three rows with no reward type
                		// give three messages. The label is literal text matching fieldLables and
                		// must be changed by hand if that label changes.
                		errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.required", "Reward Type"));
                	}
            	}
            	if (Arrays.asList(getDisplayFields()).contains("reward")) {
                	if (getReward() == null || getReward().length < i + 1 || getReward()[i] == null || getReward()[i].equals("")) {
                		errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.required", "Reward Amount"));
                	}           		
            	}
            	
    		}
    	}
        
    	return errors;
    }
}
