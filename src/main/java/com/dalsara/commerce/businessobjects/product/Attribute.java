package com.dalsara.commerce.businessobjects.product;

import com.dalsara.commerce.businessobjects.core.BusinessObject;

import java.util.Collection;

import org.hibernate.envers.AuditTable;
import org.hibernate.envers.Audited;

/***
 * Attribute is the Interface for methods like getAttributeID, setAttributeID, getAttributeAltPrice,
 * setAttributeAltPrice etc... that get and set the fields of a product attribute.
 * Extends BusinessObject.
 *
 */

@Audited
@AuditTable(value="AudAttribute")
public abstract interface Attribute extends BusinessObject {

    /*Gets the attributeID*/
    public abstract int getAttributeID();

    /*Sets the attributeID*/
    public abstract void setAttributeID(int id);

    /*Gets the attributeAltPrice*/
    public abstract Double getAttributeAltPrice();

    /*Sets the attributeAltPrice*/
    public abstract void setAttributeAltPrice(Double altPrice);

    /*Gets the attributeCode*/
    public abstract String getAttributeCode();

    /*Sets the attributeCode*/
    public abstract void setAttributeCode(String code);

    /*Gets the attributeDescription*/
    public abstract String getAttributeDescription();

    /*Sets the attributeDescription*/
    public abstract void setAttributeDescription(String description);

    /*Gets the attributeIsActive*/
    public abstract boolean getAttributeIsActive();

    /*Sets the attributeIsActive*/
    public abstract void setAttributeIsActive(boolean isActive);

    /*Gets the attributeIsRequired*/
    public abstract boolean getAttributeIsRequired();

    /*Sets the attributeIsRequired*/
    public abstract void setAttributeIsRequired(boolean isRequired);

    /*Gets the attributeLargeImage*/
    public abstract String getAttributeLargeImage();

    /*Sets the attributeLargeImage*/
    public abstract void setAttributeLargeImage(String largeImage);

    /*Gets the attributeName*/
    public abstract String getAttributeName();

    /*Sets the attributeName*/
    public abstract void setAttributeName(String name);

    /*Gets the attributeOrder*/
    public abstract int getAttributeOrder();

    /*Sets the attributeOrder*/
    public abstract void setAttributeOrder(int order);

    /*Gets the attributeSmallImage*/
    public abstract String getAttributeSmallImage();

    /*Sets the attributeSmallImage*/
    public abstract void setAttributeSmallImage(String smallImage);

    /*Gets the attributeType*/
    public abstract String getAttributeType();

    /*Sets the attributeType*/
    public abstract void setAttributeType(String type);

    /*Gets the attributeUnitCost*/
    public abstract Double getAttributeUnitCost();

    /*Sets the attributeUnitCost*/
    public abstract void setAttributeUnitCost(Double unitCost);

    /*Gets the attributeUnitPrice*/
    public abstract Double getAttributeUnitPrice();

    /*Sets the attributeUnitPrice*/
    public abstract void setAttributeUnitPrice(Double unitPrice);

    /*Gets the attributeWeight*/
    public abstract Double getAttributeWeight();

    /*Sets the attributeWeight*/
    public abstract void setAttributeWeight(Double weight);

    /*Gets the defaultOptionID*/
    public abstract Integer getDefaultOptionID();

    /*Sets the defaultOptionID*/
    public abstract void setDefaultOptionID(Integer default_option_id);

    /*Gets the productAttributes*/
    public abstract Collection getProductAttributes();

    /*Sets the productAttributes*/
    public abstract void setProductAttributes(Collection productAttributes);

    /*Gets the attributeOptions*/
    public abstract Collection getAttributeOptions();

    /*Sets the attributeOptions*/
    public abstract void setAttributeOptions(Collection attributeOptions);

    /*Gets the defaultOption*/
    public abstract Option getDefaultOption();

    /*Sets the defaultOption*/
    public abstract void setDefaultOption(Option option);

}
