/*
 * Audited order-level setting, with revisions kept in AudOrderSetting. A setting keeps its value
 * in one of four typed fields, and valueType names which one is live; getValue reads that field
 * and turns an integer into text, so callers get a String whatever the storage.
 */
package com.dalsara.commerce.businessobjects.order;

import com.dalsara.commerce.businessobjects.core.BaseBusinessObject;

import java.io.Serializable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import org.hibernate.envers.AuditTable;
import org.hibernate.envers.Audited;

/**
 * <p>OrderSettingBean</p>
 */
@Audited
@AuditTable(value="AudOrderSetting")
public class OrderSettingBean extends BaseBusinessObject implements OrderSetting, Serializable {
	private static final long serialVersionUID = 3390417165902713582L;
	static Log log = LogFactory.getLog(OrderSettingBean.class);

	private int orderSettingID = 0;
	/**
	 * setOrder stores only the reference and does not copy the order's ID into orderID, so the two
	 * are set separately.
	 */
	private Order order = null;
	private int orderID = 0;
	private String code = null;
	private String name = null;
	private String description = null;
	private String type = null;
	/**
	 * Expected to hold one of the field names getValue checks (smallValue, mediumValue, textValue,
	 * integerValue, booleanValue); any other value, or null, makes getValue return null.
	 */
	private String valueType = null;
	private Integer integerValue = null;
	private String smallValue = null;
	private String mediumValue = null;
	private String textValue = null;

	public int getOrderSettingID() { return orderSettingID; }
	public void setOrderSettingID(int orderSettingID) { this.orderSettingID = orderSettingID; }
	public Order getOrder() { return order; }
	public void setOrder(Order order) { this.order = order; }
	public int getOrderID() { return orderID; }
	public void setOrderID(int orderID) { this.orderID = orderID; }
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
	public Integer getIntegerValue() { return integerValue; }
	public void setIntegerValue(Integer integerValue) { this.integerValue = integerValue; }
	public String getSmallValue() { return smallValue; }
	public void setSmallValue(String smallValue) { this.smallValue = smallValue; }
	public String getMediumValue() { return mediumValue; }
	public void setMediumValue(String mediumValue) { this.mediumValue = mediumValue; }
	public String getTextValue() { return textValue; }
	public void setTextValue(String textValue) { this.textValue = textValue; }

	public String getValue() {
		if ("smallValue".equals(valueType)) return smallValue;
		if ("mediumValue".equals(valueType)) return mediumValue;
		if ("textValue".equals(valueType)) return textValue;
		// booleanValue shares integerValue's storage, so a boolean setting comes back as its
		// integer text: integerValue 1 with valueType booleanValue returns "1", and a null
		// integerValue returns null instead of throwing.
		if ("integerValue".equals(valueType) || "booleanValue".equals(valueType)) return integerValue == null ? null : integerValue.toString();
		return null;
	}
}
