/*
 * Describes one named setting attached to an order, audited into its own table. It can hold a
 * value in several typed slots (integer, small, medium and text), next to a value type that labels
 * it.
 */
package com.dalsara.commerce.businessobjects.order;

import com.dalsara.commerce.businessobjects.core.BusinessObject;

import org.hibernate.envers.AuditTable;
import org.hibernate.envers.Audited;

@Audited
@AuditTable(value="AudOrderSetting")
public interface OrderSetting extends BusinessObject {

    public int getOrderSettingID();
    public void setOrderSettingID(int orderSettingID);

    // used for n:1 relationship
    public Order getOrder();
    public void setOrder(Order order);

    public String getCode();
    public void setCode(String code);

    public String getDescription();
    public void setDescription(String description);

    public Integer getIntegerValue();
    public void setIntegerValue(Integer integerValue);

    public String getMediumValue();
    public void setMediumValue(String mediumValue);

    public String getName();
    public void setName(String name);

    /**
     * The plain order ID is exposed alongside the Order reference above, giving two ways to reach
     * the owning order.
     */
    public int getOrderID();
    public void setOrderID(int orderID);

    String getSmallValue();
    void setSmallValue(String smallValue);

    public String getTextValue();
    public void setTextValue(String textValue);

    public String getType();
    public void setType(String type);


    /**
     * Gets the value type.
     */
    String getValueType();

    /**
     * Sets the value type.
     */
    void setValueType(String valueType);

    /**
     * getValue has no matching setter, and the interface does not fix which typed slot it reads.
     */
    String getValue();

}
