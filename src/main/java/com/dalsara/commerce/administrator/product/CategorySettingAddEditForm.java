package com.dalsara.commerce.administrator.product;

import com.dalsara.commerce.administrator.core.BaseAdministratorForm;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * Form for adding and editing a category setting.
 *
 */
public class CategorySettingAddEditForm extends BaseAdministratorForm {

	private static final long serialVersionUID = -2067838165189029885L;
static Log log = LogFactory.getLog(CategorySettingAddEditForm.class);
 /**
  * value holds the raw input. validate copies it into whichever of the four typed fields valueType
  * names, so at most one of those is set per submission.
  */
 private String parentName = null;
 private String categorySettingID = null;
 private String categoryID = null;
 private String code = null;
 private String name = null;
 private String description = null;
 private String type = null;
 private String valueType = null;
 private String value = null;
 /**
  * integerValue has no initializer, but as an object field it still starts null like the others.
  */
 private String integerValue;
 private String smallValue = null;
 private String mediumValue = null;
 private String textValue = null;


    /**
     * @return the code
     */
    public String getCode() {
        return code;
    }

    /**
     * @param code the code to set
     */
    public void setCode(String code) {
        this.code = code;
    }

    /**
     * @return the description
     */
    public String getDescription() {
        return description;
    }

    /**
     * @param description the description to set
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * @return the mediumValue
     */
    public String getMediumValue() {
        return mediumValue;
    }

    /**
     * @param mediumValue the mediumValue to set
     */
    public void setMediumValue(String mediumValue) {
        this.mediumValue = mediumValue;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the smallValue
     */
    public String getSmallValue() {
        return smallValue;
    }

    /**
     * @param smallValue the smallValue to set
     */
    public void setSmallValue(String smallValue) {
        this.smallValue = smallValue;
    }

    /**
     * @return the textValue
     */
    public String getTextValue() {
        return textValue;
    }

    /**
     * @param textValue the textValue to set
     */
    public void setTextValue(String textValue) {
        this.textValue = textValue;
    }

    /**
     * @return the type
     */
    public String getType() {
        return type;
    }

    /**
     * @param type the type to set
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * @return the valueType
     */
    public String getValueType() {
        return valueType;
    }

    /**
     * @param valueType the valueType to set
     */
    public void setValueType(String valueType) {
        this.valueType = valueType;
    }



    /**
     * @return the parentName
     */
    public String getParentName() {
        return parentName;
    }

    /**
     * @param parentName the parentName to set
     */
    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    /**
     * @return the categorySettingID
     */
    public String getCategorySettingID() {
        return categorySettingID;
    }

    /**
     * @param categorySettingID the categorySettingID to set
     */
    public void setCategorySettingID(String categorySettingID) {
        this.categorySettingID = categorySettingID;
    }



    /**
     * @return the categoryID
     */
    public String getCategoryID() {
        return categoryID;
    }

    /**
     * @param categoryID the categoryID to set
     */
    public void setCategoryID(String categoryID) {
        this.categoryID = categoryID;
    }

    /**
     * @return the value
     */
    public String getValue() {
        return value;
    }

    /**
     * @param value the value to set
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * @return the integerValue
     */
    public String getIntegerValue() {
        return integerValue;
    }

    /**
     * @param integerValue the integerValue to set
     */
    public void setIntegerValue(String integerValue) {
        this.integerValue = integerValue;
    }
     /**
     * Validate the collected fields.
     * <ol>
     * <li>Verify that the code has been entered.</li>
     * <li>Verify that the type has been entered.</li>
     * <li>If the type is of Integer type, then verify that it is a valid integer.</li>
     * </ol>
     *
     * @param mapping The ActionMapping used to select this instance.
     * @param request The HTTP Request we are processing.
     */
    @Override
    public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
	if (log.isDebugEnabled()) {
	    log.debug("Starting validation.");
	}
	// Setup runs before any error is added. The errors returned are the form's own collection from
	// getErrors(), so anything already in it is returned as well.
	initializeProperties(mapping, request);
	// Checks do not stop at the first failure, so code and type errors can come back together.
	if(getCode() == null || getCode().equals("")){
	    getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.required", "Code"));
	}
	// valueType names the target property. For example, valueType "integerValue" with value "42"
	// sets integerValue to "42" and passes, while "4x" gives an invalidInteger error quoting "4x".
	// A non-empty valueType outside the four names copies nothing and adds no error.
	if(getValueType() != null && (!getValueType().equals(""))){
	    if(getValueType().equals("integerValue")){
		// The copy happens before the check, so an invalid entry stays on the form for redisplay.
		setIntegerValue(getValue());
		if(!formUtils().isInteger(getIntegerValue())){
                    // Invalid integer.
		    getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.invalidInteger", getIntegerValue()));
		}
	    }else if(getValueType().equals("smallValue")){
		setSmallValue(getValue());
	    }else if(getValueType().equals("mediumValue")){
		setMediumValue(getValue());
	    }else if(getValueType().equals("textValue")){
		setTextValue(getValue());
	    }
	}else{
	    // A null or empty valueType is reported as a missing "Type".
	    getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.required", "Type"));
	}
	return getErrors();
    }
}
