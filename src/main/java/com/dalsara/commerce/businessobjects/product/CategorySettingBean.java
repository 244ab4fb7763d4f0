/*
 * Holds one setting of a category: a code, name, description and type, plus a value stored in one
 * of four typed fields. valueType chooses the field that holds the value, and getValue returns
 * that field as a string. Envers audits changes into the AudCategorySetting table.
 */
package com.dalsara.commerce.businessobjects.product;

import com.dalsara.commerce.businessobjects.core.BaseBusinessObject;

import java.io.Serializable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.envers.AuditTable;
import org.hibernate.envers.Audited;

/**
 * <p>CategorySettingBean</p>
 */
@Audited
@AuditTable( value="AudCategorySetting" )
public class CategorySettingBean extends BaseBusinessObject implements CategorySetting, Serializable {
	private static final long serialVersionUID = -3920175346122874101L;
	static Log log = LogFactory.getLog(CategorySettingBean.class);

	private int categorySettingID = 0;
	private Category category = null;
	/**
	 * Kept separately from the category object; setting one does not update the other.
	 */
	private int categoryID = 0;
	private String code = null;
	private String name = null;
	private String description = null;
	private String type = null;
	/**
	 * Selects the value field that getValue reads: "smallValue", "mediumValue", "textValue",
	 * "integerValue" or "booleanValue".
	 */
	private String valueType = null;
	/**
	 * Serves both integer and boolean settings, since getValue reads it for either valueType.
	 */
	private int integerValue = 0;
	private String smallValue = null;
	private String mediumValue = null;
	private String textValue = null;

	public int getCategorySettingID() { return categorySettingID; }
	public void setCategorySettingID(int categorySettingID) { this.categorySettingID = categorySettingID; }
	public Category getCategory() { return category; }
	public void setCategory(Category category) { this.category = category; }
	public int getCategoryID() { return categoryID; }
	public void setCategoryID(int categoryID) { this.categoryID = categoryID; }
	public String getCode() { return code; }
	public void setCode(String code) { this.code = code; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }
	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
	public String getValueType() { return valueType; }
	public void setValueType(String valueType) { this.valueType = valueType; }
	public int getIntegerValue() { return integerValue; }
	public void setIntegerValue(int integerValue) { this.integerValue = integerValue; }
	public String getSmallValue() { return smallValue; }
	public void setSmallValue(String smallValue) { this.smallValue = smallValue; }
	public String getMediumValue() { return mediumValue; }
	public void setMediumValue(String mediumValue) { this.mediumValue = mediumValue; }
	public String getTextValue() { return textValue; }
	public void setTextValue(String textValue) { this.textValue = textValue; }

	/**
	 * Only the field named by valueType is read and the other three are ignored. For example,
	 * valueType "booleanValue" with integerValue 1 returns "1", while a null or unrecognised
	 * valueType returns null even when a value field is filled.
	 */
	public String getValue() {
		if ("smallValue".equals(valueType)) return smallValue;
		if ("mediumValue".equals(valueType)) return mediumValue;
		if ("textValue".equals(valueType)) return textValue;
		if ("integerValue".equals(valueType) || "booleanValue".equals(valueType)) return Integer.toString(integerValue);
		return null;
	}
}
