package com.dalsara.commerce.administrator.product;

import com.dalsara.commerce.customer.core.BaseForm;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

/**
 * Backing bean for the product display settings page.
 * This class represents the data needed for the edit product display settings (other settings) page.
 */
public class ProductSettingsFormDisplay extends BaseForm {

  private static final long serialVersionUID = 1032074196816065965L;

  /** Logging for this class. */
  static Log log = LogFactory.getLog(ProductSettingsFormDisplay.class);

  // form data
  private String productID = null;
  private String parentName = null;
  private String breadcrumbName = "other settings";
  private String breadcrumbTarget = "ProductSettingsDisplay.do";
  /**
   * Every setting on this page is saved under the type DISPLAY.
   */
  private String type = "DISPLAY";
  /**
   * The code, name, description, value and valueType arrays are parallel: index i of each
   * describes the same setting, so all five must stay the same length and order.
   */
  private String[] code = {"displayAsMatrix", "pageLayoutStyle","seoTitleTag","seoAppendToTitleTag","seoMetaDescription"};
  private String[] name = {"Display Attributes in a Matrix", "Page Layout Style", "SEO Title Tag", "SEO Append Names to Title Tag?","SEO Meta Description"};
  private String[] description = {"If true, 'compact' and 'expanded' attributes will be displayed together in a grid matrix, allowing customers to add multiple combinations to their cart at the same time.",
          "The style of layout used for the page. The Sidebar Layout includes the category tree and other content on the side panel. The Full Layout eliminates the sidebar and devotes the entire width of the page to the content.",
          "The title used in the title tag in the page\'s HTML head section. If empty, the name defined under the details tab will be used. This setting allows you to define a separate title for title tag than the one that appears on the page.",
          "If yes, for this page the system will automatically append the store name defined under Store Settings -> Store Contact Information to the begining of the title tag and the page name (eg 'Product Details') to the end of it.",
  "The description used in the meta/description tag in the page\'s HTML head section. If empty, the main description defined under the details tab will be used. This setting allows you to define a separate description for the meta tag."};
  /**
   * These are default values that match valueType by position; for example "0" goes with
   * integerValue for displayAsMatrix, and "1" goes with booleanValue for seoAppendToTitleTag.
   */
  private String[] value = {"0","leftLayout","","1",""};
  /**
   * booleanValue is not one of the types ProductSettingAddEditForm copies into a typed field.
   */
  private String[] valueType = {"integerValue", "smallValue", "mediumValue", "booleanValue", "textValue"};

  /**
   * @return Returns the code[].
   */
  public String[] getCode() {
    return code;
  }

  /**
   * Sets the code.
   * @param code The code to set.
   */
  public void setCode(String[] code) {
    this.code = code;
  }

  /**
   * @return Returns the description[].
   */
  public String[] getDescription() {
    return description;
  }

  /**
   * Sets the description.
   * @param description The description to set.
   */
  public void setDescription(String[] description) {
    this.description = description;
  }

  /**
   * @return Returns the name[].
   */
  public String[] getName() {
    return name;
  }

  /**
   * Sets the name that is displayed to administrator
   * @param name The name to set.
   */
  public void setName(String[] name) {
    this.name = name;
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
   * @return Returns the value[].
   */
  public String[] getValue() {
    return value;
  }
  /**
   * Sets the value.
   * @param value The value to set.
   */
  public void setValue(String[] value) {
    this.value = value;
  }

  /**
   * @return Returns the valueType[].
   */
  public String[] getValueType() {
    return valueType;
  }
  /**
   * Sets the valueType.
   * @param valueType The valueType to set.
   */
  public void setValueType(String[] valueType) {
    this.valueType = valueType;
  }

  /**
   * @return Returns the breadcrumbName.
   */
  public String getBreadcrumbName() {
    return breadcrumbName;
  }

  /**
   * Sets the breadcrumbName.
   * @param breadcrumbName The breadcrumbName to set.
   */
  public void setBreadcrumbName(String breadcrumbName) {
    this.breadcrumbName = breadcrumbName;
  }

  /**
   * @return Returns the breadcrumbTarget.
   */
  public String getBreadcrumbTarget() {
    return breadcrumbTarget;
  }

  /**
   * Sets the breadcrumbTarget.
   * @param breadcrumbTarget The breadcrumbTarget to set.
   */
  public void setBreadcrumbTarget(String breadcrumbTarget) {
    this.breadcrumbTarget = breadcrumbTarget;
  }

  /**
   * Doesn't currently have any validation
   *
   * @param mapping This is the <code>ActionMapping</code> that is used to get forward information.
   * @param request This is the <code>HttpServletRequest</code> for the current request.
   */
  @Override
  public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
    if (log.isDebugEnabled()) {
      log.debug("Starting validation.");
    }
    // Only initializes the properties and returns whatever errors that produced; no field is
    // checked.
    this.initializeProperties(mapping, request);
    return this.getErrors();
  }

}
