/*
 * Holds the fields of a user-defined setting being added or edited, all as strings that start
 * null, and checks them in validate. validate prepares the form with initializeProperties and then
 * adds one global error for each failed rule without stopping, so several errors can come back
 * together. A setting needs a code, a name and the type USERDEFINED. Its value type must name one
 * of the four value fields, and the value fields it does not name must be empty.
 */
package com.dalsara.commerce.administrator.core;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

public class UserSettingAddEditForm extends BaseAdministratorForm {

    private static final long serialVersionUID = 3154715764821170314L;
    static Log log = LogFactory.getLog(UserSettingAddEditForm.class);
    
    /**
     * Values are kept as the strings submitted, and validate does not check that integerValue is a
     * number.
     */
    private String settingID = null;
    private String code = null;
    private String name = null;
    private String description = null;
    private String type = null;
    private String valueType = null;
    private String integerValue = null;
    private String smallValue = null;
    private String mediumValue = null;
    private String textValue = null;

    /**
     * The public no-argument constructor lets UserSettingAddFormAction create a blank instance by
     * reflection when it resets the form.
     */
    public UserSettingAddEditForm() {}

    /**
     * @return Returns the settingID.
     */
    public String getSettingID() {
        return settingID;
    }
    /**
     * @param settingID The settingID to set.
     */
    public void setSettingID(String settingID) {
        this.settingID = settingID;
    }
    
    /**
     * @return Returns the code.
     */
    public String getCode() {
        return code;
    }
    /**
     * @param code The code to set.
     */
    public void setCode(String code) {
        this.code = code;
    }
    
    /**
     * @return Returns the name.
     */
    public String getName() {
        return name;
    }
    /**
     * @param name The name to set.
     */
    public void setName(String name) {
        this.name = name;
    }
    
    /**
     * @return Returns the description.
     */
    public String getDescription() {
        return description;
    }
    /**
     * @param description The description to set.
     */
    public void setDescription(String description) {
        this.description = description;
    }
    
    /**
     * @return Returns the type.
     */
    public String getType() {
        return type;
    }
    /**
     * @param type The type to set.
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * @return Returns the valueType.
     */
    public String getValueType() {
        return valueType;
    }
    /**
     * @param valueType The valueType to set.
     */
    public void setValueType(String valueType) {
        this.valueType = valueType;
    }
    
    /**
     * @return Returns the integerValue.
     */
    public String getIntegerValue() {
        return integerValue;
    }
    /**
     * @param integerValue The integerValue to set.
     */
    public void setIntegerValue(String integerValue) {
        this.integerValue = integerValue;
    }
    
    /**
     * @return Returns the smallValue.
     */
    public String getSmallValue() {
        return smallValue;
    }
    /**
     * @param smallValue The smallValue to set.
     */
    public void setSmallValue(String smallValue) {
        this.smallValue = smallValue;
    }
    
    /**
     * @return Returns the mediumValue.
     */
    public String getMediumValue() {
        return mediumValue;
    }
    /**
     * @param mediumValue The mediumValue to set.
     */
    public void setMediumValue(String mediumValue) {
        this.mediumValue = mediumValue;
    }
    
    /**
     * @return Returns the textValue.
     */
    public String getTextValue() {
        return textValue;
    }
    /**
     * @param textValue The textValue to set.
     */
    public void setTextValue(String textValue) {
        this.textValue = textValue;
    }

    
    public ActionErrors validate(ActionMapping mapping, HttpServletRequest request)
    {
        // so we can see log entry in server console
        if(log.isDebugEnabled()){log.debug("Starting validation.");}
        
        initializeProperties(mapping, request);
 
        // Null and the empty string both count as missing for code and name, while a value made
        // only of spaces passes.
        if(this.getCode()==null || this.getCode().equals("")) {
            this.getErrors().add(ActionErrors.GLOBAL_MESSAGE,
                new ActionMessage("errors.required", "Code"));
        }
        if(this.getName()==null || this.getName().equals("")) {
            this.getErrors().add(ActionErrors.GLOBAL_MESSAGE,
                    new ActionMessage("errors.required", "Name"));
        }
        // Type must equal USERDEFINED exactly, case included, and null fails as well.
        if(this.getType()==null || !this.getType().equals("USERDEFINED")) {
            this.getErrors().add(ActionErrors.GLOBAL_MESSAGE,
                    new ActionMessage("errors.detail", 
                            "This must be a USERDEFINED type"));
        }
        // valueType must match one of the four field names exactly. When it is null, only this
        // error is added, because each cross-check below requires a non-null value type.
        if(
            this.getValueType()==null || 
            (
                !this.getValueType().equals("integerValue") &&
                !this.getValueType().equals("smallValue") &&
                !this.getValueType().equals("mediumValue") &&
                !this.getValueType().equals("textValue")
            )
        ) {
            this.getErrors().add(ActionErrors.GLOBAL_MESSAGE,
                new ActionMessage("errors.detail", 
                    "Value type must be integerValue, smallValue, mediumValue, or textValue."));
        }
        // An integer value of "0" counts as not entered. With valueType smallValue, integerValue 0
        // gives no error but integerValue 5 does.
        if(
            this.getValueType()!= null && !this.getValueType().equals("integerValue") && 
            this.getIntegerValue()!=null && this.getIntegerValue().length()>0 && 
            !this.getIntegerValue().equals("0")) 
        {
            this.getErrors().add(ActionErrors.GLOBAL_MESSAGE,
                new ActionMessage("errors.detail", 
                    "An integer was entered but integer was not selected as the value type."));
        }
        // The string fields have no such allowance. Any non-empty text in a field other than the
        // chosen one is an error, for example mediumValue text with valueType textValue.
        if(
            this.getValueType()!= null && !this.getValueType().equals("smallValue") && 
            this.getSmallValue()!=null && this.getSmallValue().length()>0 )
        {
            this.getErrors().add(ActionErrors.GLOBAL_MESSAGE,
                new ActionMessage("errors.detail", 
                    "A small value was entered but 'Small string' was not selected as the value type."));
        }
        if(
            this.getValueType()!= null && !this.getValueType().equals("mediumValue") && 
            this.getMediumValue()!=null && this.getMediumValue().length()>0 )
        {
            this.getErrors().add(ActionErrors.GLOBAL_MESSAGE,
                new ActionMessage("errors.detail", 
                    "A medium value was entered but 'Medium string' was not selected as the value type."));
        }
        if(
            this.getValueType()!= null && !this.getValueType().equals("textValue") && 
            this.getTextValue()!=null && this.getTextValue().length()>0 )
        {
            this.getErrors().add(ActionErrors.GLOBAL_MESSAGE,
                new ActionMessage("errors.detail", 
                    "A text value was entered but 'Text' was not selected as the value type."));
        }
        
        // Returns the form's error collection, holding the messages added above.
        return getErrors();
    }
}
