package com.dalsara.commerce.businessobjects.core;

/**
 * One stored store setting. The value is kept in one of the typed slots (integer, small, medium,
 * text); valueType names the slot: smallValue, mediumValue, textValue, integerValue,
 * booleanValue (kept in the integer slot) or encryptedValue (kept in the medium slot).
 */
public interface Setting extends BusinessObject {

	/**
	 * Primitive, so an unsaved setting reads as 0 rather than null.
	 */
	public int getSettingID();

	public void setSettingID(int settingID);

	public String getCode();

	public void setCode(String code);

	public String getName();

	public void setName(String name);

	public String getDescription();

	public void setDescription(String description);

	public String getType();

	public void setType(String type);

	/**
	 * Says which of the typed slots below holds the value. A reader must check it before picking a
	 * getter.
	 */
	public String getValueType();

	public void setValueType(String valueType);

	public Integer getIntegerValue();

	public void setIntegerValue(Integer integerValue);

	public String getSmallValue();

	public void setSmallValue(String smallValue);

	public String getMediumValue();

	public void setMediumValue(String mediumValue);

	public String getTextValue();

	public void setTextValue(String textValue);
}
