/*
 * Declares an audited setting attached to one product, identified by code and described by name,
 * description and type. Each record has four value slots (an int and small, medium and text
 * strings), and valueType says which slot is in use. Revisions are written to AudProductSetting.
 */
package com.dalsara.commerce.businessobjects.product;

import com.dalsara.commerce.businessobjects.core.BusinessObject;

import org.hibernate.envers.AuditTable;
import org.hibernate.envers.Audited;

/**
 * A typed setting of one product; the value sits in the slot that valueType names.
 */
@Audited
@AuditTable(value="AudProductSetting")
public interface ProductSetting extends BusinessObject {
    public int getProductSettingID();
    public void setProductSettingID(int productSettingID);
    public Product getProduct();
    public void setProduct(Product product);
    public int getProductID();
    public void setProductID(int productID);
    public String getCode();
    public void setCode(String code);
    public String getName();
    public void setName(String name);
    public String getDescription();
    public void setDescription(String description);
    public String getType();
    public void setType(String type);
    /**
     * valueType is a plain String that names a slot, not an enum.
     */
    public String getValueType();
    public void setValueType(String valueType);
    /**
     * integerValue is a primitive int, so an unset integer slot reads as 0 rather than null.
     */
    public int getIntegerValue();
    public void setIntegerValue(int integerValue);
    public String getSmallValue();
    public void setSmallValue(String smallValue);
    public String getMediumValue();
    public void setMediumValue(String mediumValue);
    public String getTextValue();
    public void setTextValue(String textValue);
    /**
     * The value of the slot named by valueType; no setter.
     */
    public String getValue();
}
