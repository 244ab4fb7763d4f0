package com.dalsara.commerce.administrator.product;

import com.dalsara.commerce.administrator.core.BaseAdministratorForm;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * Backing bean for the product setting add/edit page.
 * This class represents the data needed for a product settings record.
 */
public class ProductSettingAddEditForm extends BaseAdministratorForm {
  private static final long serialVersionUID = -8246190132536072849L;
  /** Logging for this class. */
  static Log log = LogFactory.getLog(ProductSettingAddEditForm.class);
  
  // form data
  private String parentName = null;
  private String productSettingID = null;
  private String productID = null;
  private String code = null;
  private String name = null;
  private String description = null;
  private String type = null;
  private String valueType = null;
  private String value = null;    
    /**
     * Unlike the other fields, this one has no explicit null initializer, but Java still starts it
     * as null.
     */
    private String integerValue;
    private String smallValue = null;    
  private String mediumValue = null;
  private String textValue = null;
  
  
  /**
   * @return Returns the code.
   */
  public String getCode() {
    return code;
  }
  
  /**
   * Sets the code.
   * @param code The code to set.
   */
  public void setCode(String code) {
    this.code = code;
  }
  
  /**
   * @return Returns the description.
   */
  public String getDescription() {
    return description;
  }
  
  /**
   * Sets the description.
   * @param description The description to set.
   */
  public void setDescription(String description) {
    this.description = description;
  }

  /**
   * @return Returns the mediumValue.
   */
  public String getMediumValue() {
    return mediumValue;
  }
  
  /**
   * Sets the mediumValue.
   * @param mediumValue The mediumValue to set.
   */
  public void setMediumValue(String mediumValue) {
    this.mediumValue = mediumValue;
  }
  /**
   * @return Returns the name.
   */
  public String getName() {
    return name;
  }
  
  /**
   * Sets the name that is displayed to administrator
   * @param name The name to set.
   */
  public void setName(String name) {
    this.name = name;
  }

  /**
   * @return Returns the smallValue.
   */
  public String getSmallValue() {
    return smallValue;
  }
  
  /**
   * Sets the smallValue.
   * @param smallValue The smallValue to set.
   */
  public void setSmallValue(String smallValue) {
    this.smallValue = smallValue;
  }

  /**
   * @return Returns the textValue.
   */
  public String getTextValue() {
    return textValue;
  }
  
  /**
   * Sets the textValue.
   * @param textValue The textValue to set.
   */
  public void setTextValue(String textValue) {
    this.textValue = textValue;
  }

  /**
   * @return Returns the type.
   */
  public String getType() {
    return type;
  }
  
  /**
   * Sets the type.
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
   * Sets the valueType.
   * @param valueType The valueType to set.
   */
  public void setValueType(String valueType) {
    this.valueType = valueType;
  }
  
  
  /**
   * @return Returns the parentName.
   */
  public String getParentName() {
    return parentName;
  }
  /**
   * Sets the parentName.
   * @param parentName The parentName to set.
   */
  public void setParentName(String parentName) {
    this.parentName = parentName;
  }
  
  /**
   * @return Returns the productSettingID.
   */
  public String getProductSettingID() {
    return productSettingID;
  }
  
  /**
   * Sets the productSettingID.
   * @param productSettingID The productSettingID to set.
   */
  public void setProductSettingID(String productSettingID) {
    this.productSettingID = productSettingID;
  }
  
  /**
   * @return Returns the productID.
   */
  public String getProductID() {
    return productID;
  }
  
  /**
   * Sets the productID.
   * @param productID The productID to set.
   */
  public void setProductID(String productID) {
    this.productID = productID;
  }
  
  /**
   * @return Returns the value.
   */
  public String getValue() {
    return value;
  }
  /**
   * Sets the value.
   * @param value The value to set.
   */
  public void setValue(String value) {
    this.value = value;
  }
  
  /**
   * @return Returns the integerValue.
   */
  public String getIntegerValue() {
    return integerValue;
  }
  /**
   * Sets the integerValue.
   * @param integerValue The integerValue to set.
   */
  public void setIntegerValue(String integerValue) {
    this.integerValue = integerValue;
  }
  
  
  /**
   * Checks the validity of data in this form.  
   * Checks integer values.
   * 
   * @param mapping This is the <code>ActionMapping</code> that is used to get forward information.
   * @param request This is the <code>HttpServletRequest</code> for the current request.
   */  
  @Override
  public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
    if (log.isDebugEnabled()) {
      log.debug("Starting validation.");
    }
    // Resets the error list and shared helpers before any check runs, so every check below adds to
    // a fresh set for this request.
    this.initializeProperties(mapping, request);  
    // An empty code counts as missing, the same as null, so a blank text box fails validation.
    if (this.getCode() == null || this.getCode().equals("")) {
      this.getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.required", "Code"));
    }
    // Without a value type, no typed field is filled in, so the submitted value is not copied
    // anywhere.
    if (this.getValueType() == null || this.getValueType().equals("")) {
      this.getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.required", "Type"));
    } else {
      // Only one typed field is filled from the generic value, chosen by valueType; the other
      // typed fields keep whatever they already held.
      if (this.getValueType().equals("integerValue")) {
        // The copy happens before the integer check, so integerValue holds the raw text even when
        // that text fails the check.
        this.setIntegerValue(this.getValue());
        // A non-integer adds an error whose message shows the rejected text, for example "12a".
        if (!this.formUtils().isInteger(this.getIntegerValue())) {
          this.getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.invalidInteger", this.getIntegerValue()));          
        }        
      } else if (this.getValueType().equals("smallValue")) {
        this.setSmallValue(this.getValue());
      } else if (this.getValueType().equals("mediumValue")) {
        this.setMediumValue(this.getValue());
      } else if (this.getValueType().equals("textValue")) {
        this.setTextValue(this.getValue());
      }
    }
    // Returns the errors gathered here, which may also include any added by initializeProperties.
    return this.getErrors();
  }

  
}
