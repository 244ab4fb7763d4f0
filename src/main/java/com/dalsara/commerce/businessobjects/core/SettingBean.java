/*
 * Holds one setting's fields for persistence and serialization, with each getter and setter
 * reading or writing its field directly. Which of the four value slots holds the value is left to
 * callers, who read valueType; the bean itself does not check that only one slot is filled.
 */
package com.dalsara.commerce.businessobjects.core;

import java.io.Serializable;

/**
 * Plain serializable holder for a Setting, mapped by SettingBean.hbm.xml.
 */
public class SettingBean extends BaseBusinessObject implements Setting, Serializable {

	/**
	 * A fixed value keeps serialized settings readable after recompiling, as long as the fields
	 * stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * As a primitive this starts at 0 and can never be null.
	 */
	private int settingID;
	private String code;
	private String name;
	private String description;
	private String type;
	private String valueType;
	/**
	 * An Integer, not an int, so the slot can be null when the value lives in another slot;
	 * boolean values are kept here too.
	 */
	private Integer integerValue;
	private String smallValue;
	/**
	 * Encrypted values are kept in this slot.
	 */
	private String mediumValue;
	private String textValue;

	/**
	 * The no-argument constructor is what the business object factory calls through newInstance.
	 */
	public SettingBean() {
		super();
	}

	@Override
	public int getSettingID() {
		return settingID;
	}

	@Override
	public void setSettingID(int settingID) {
		this.settingID = settingID;
	}

	@Override
	public String getCode() {
		return code;
	}

	@Override
	public void setCode(String code) {
		this.code = code;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public String getType() {
		return type;
	}

	@Override
	public void setType(String type) {
		this.type = type;
	}

	@Override
	public String getValueType() {
		return valueType;
	}

	@Override
	public void setValueType(String valueType) {
		this.valueType = valueType;
	}

	@Override
	public Integer getIntegerValue() {
		return integerValue;
	}

	@Override
	public void setIntegerValue(Integer integerValue) {
		this.integerValue = integerValue;
	}

	@Override
	public String getSmallValue() {
		return smallValue;
	}

	@Override
	public void setSmallValue(String smallValue) {
		this.smallValue = smallValue;
	}

	@Override
	public String getMediumValue() {
		return mediumValue;
	}

	@Override
	public void setMediumValue(String mediumValue) {
		this.mediumValue = mediumValue;
	}

	@Override
	public String getTextValue() {
		return textValue;
	}

	@Override
	public void setTextValue(String textValue) {
		this.textValue = textValue;
	}
}
