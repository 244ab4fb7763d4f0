/*
 * Holds submitted rows of product-setting data together with descriptive settings for a generic
 * list, search and edit screen for this entity. Each data property is a String array, and index i
 * of every array belongs to the same row as productSettingID[i]. The descriptive properties, such
 * as field names, labels, sort order and action paths, are defaults exposed through getters and
 * setters; of these, only displayFields is read by this class's own logic. validate first calls
 * setProperties with the request, then checks each row and adds global "required" and "unsafe
 * character" errors; a null productSettingID array yields no errors.
 */
package com.dalsara.commerce.administrator.product;

import com.dalsara.commerce.administrator.core.BaseSerializableForm;
import com.dalsara.commerce.businessobjects.product.ProductSetting;

import java.util.Arrays;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

public class ProductSettingForm extends BaseSerializableForm {

	private static final long serialVersionUID = 3545799870893012023L;

	// Initialize logging for this form
	static Log log = LogFactory.getLog(ProductSettingForm.class);

	/**
	 * idField names the same property that validate iterates over, but validate calls
	 * getProductSettingID directly instead of reading this value.
	 */
	private String idField = "productSettingID";
	private String parentIDField = "productID";
	private Class entity = ProductSetting.class;
	private String entityProperty = "productSetting";
	private String nameField = "name";
	/**
	 * fields and fieldLables are parallel, with ten entries each: position n of one labels
	 * position n of the other.
	 */
	private String [] fields = new String [] {"productSettingID", "code", "name", "description", "type", "valueType", "integerValue", "smallValue", "mediumValue", "textValue"};
	private String [] fieldLables = new String [] {"ProductSetting ID", "Code", "Name", "Description", "Type", "Value Type", "Integer Value", "Small Value", "Medium Value", "Text Value"};	
	/**
	 * validate checks displayFields, not fields, to decide whether code and name are checked, so
	 * removing "code" or "name" here turns that check off.
	 */
	private String [] displayFields = new String [] {"productSettingID", "code", "name", "description", "type", "valueType", "integerValue", "smallValue", "mediumValue", "textValue"};
	private String [] searchableIntFields = new String [] {"productSettingID"};
	private String [] searchableFields = new String [] {"code", "name"};
	private String sortByString = "productSettingID";
	private String [] cantSortByFields = new String [] {"description"};
	private String sortAscOrDesc = "ASC";
	private String formAction = "/ProductSetting.do";
	private String addFormAction = "/ProductSettingAddForm.do";
	private String editFormAction = "/ProductSettingEditForm.do";
	private String editDeleteFormAction = "/ProductSettingEditDelete.do";
	/**
	 * Starts as an empty string rather than null, unlike the row arrays below.
	 */
	private String productID = "";
	
    /**
     * The row arrays stay null until they are populated; validate treats a missing or shorter
     * array as a blank value for that row.
     */
    private String [] productSettingID = null;
	private String [] code = null;
	private String [] name = null;
	private String [] description = null;
	private String [] type = null;
	private String [] valueType = null;
	private String [] integerValue = null;
    private String[] smallValue = null;
    private String[] mediumValue = null;
    private String [] textValue = null;
	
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
    public String[] getProductSettingID() {
        return productSettingID;
    }
    public void setProductSettingID(String[] productSettingID) {
        this.productSettingID = productSettingID;
    }
    public Class getEntity() {
        return entity;
    }
    public void setEntity(Class className) {
        this.entity = className;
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
	public String [] getCode() {
		return code;
	}
	public void setCode(String [] code) {
		this.code = code;
	}
	public String [] getName() {
		return name;
	}
	public void setName(String [] name) {
		this.name = name;
	}
	public String [] getDescription() {
		return description;
	}
	public void setDescription(String [] description) {
		this.description = description;
	}
	public String [] getType() {
		return type;
	}
	public void setType(String [] type) {
		this.type = type;
	}
	public String [] getValueType() {
		return valueType;
	}
	public void setValueType(String [] valueType) {
		this.valueType = valueType;
	}
	public String [] getIntegerValue() {
		return integerValue;
	}
	public void setIntegerValue(String [] integerValue) {
		this.integerValue = integerValue;
	}
    public String[] getSmallValue()
    {
        return smallValue;
    }
    public void setSmallValue(String[] smallValue)
    {
        this.smallValue = smallValue;
    }
    public String[] getMediumValue()
    {
        return mediumValue;
    }
    public void setMediumValue(String[] mediumValue)
    {
        this.mediumValue = mediumValue;
    }
	public String [] getTextValue() {
		return textValue;
	}
	public void setTextValue(String [] textValue) {
		this.textValue = textValue;
	}
	
	/**
	 * The loop runs over the length of productSettingID, so entries in code or name beyond that
	 * length are never checked. Example: productSettingID with two entries and code {"A"} gives
	 * one Code-required error, for the second row, because getCode().length < 2.
	 */
	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
		  if (log.isDebugEnabled()) {
		      log.debug("Starting validation.");
		  }
		  setProperties(request);
		  ActionErrors errors = new ActionErrors();
		  
		  if (getProductSettingID() != null) {
			  for (int i=0; i < getProductSettingID().length; i++) {		          
		  			if (Arrays.asList(getDisplayFields()).contains("code")) {
		  				// The length test comes before indexing, so a shorter code array reports a
		  				// required error instead of throwing ArrayIndexOutOfBoundsException; null
		  				// elements and empty strings also count as missing.
		  				if (getCode() == null || getCode().length < i+1 || getCode()[i] == null || getCode()[i].equals("")) {
		  					errors.add(ActionErrors.GLOBAL_MESSAGE,new ActionMessage("errors.required", "Code"));
		  				} else {
		  		  			// containsUnsafeCharacter returns the offending character, or null
		  		  			// when there is none; only non-blank codes reach it.
		  		  			Character unsafeField = containsUnsafeCharacter(getCode()[i], request);
		  		  			if (unsafeField != null) {
		  		  				// The code is XML-escaped before it goes into the message, so any
		  		  				// markup characters it contains appear as text in the error.
		  		  				errors.add(ActionErrors.GLOBAL_MESSAGE,new ActionMessage("errors.unsafeCharacter", "The code " + StringEscapeUtils.escapeXml11(getCode()[i]), unsafeField));
		  		  			}		  					
		  				}
		  			}

		  			if (Arrays.asList(getDisplayFields()).contains("name")) {
		  				// Names are only checked for presence; unlike code, they get no
		  				// unsafe-character test.
		  				if (getName() == null || getName().length < i+1 || getName()[i] == null || getName()[i].equals("")) {
		  					errors.add(ActionErrors.GLOBAL_MESSAGE,new ActionMessage("errors.required", "Name"));
		  				}		  				
		  			}
			  }
		  }
		  		  		  
		  // Errors are global messages without a row index, so two rows that both lack a code add
		  // two identical Code-required messages.
		  return errors;
}
}
