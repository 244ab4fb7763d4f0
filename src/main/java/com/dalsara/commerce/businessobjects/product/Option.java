/*
 * Declares the audited option contract (Envers table AudOption): an int identifier, code, name and
 * description, an active flag, ordering, images, and cost, price, alternate price and weight as
 * nullable Double values.
 */
package com.dalsara.commerce.businessobjects.product;

import com.dalsara.commerce.businessobjects.core.BusinessObject;

import org.hibernate.envers.AuditTable;
import org.hibernate.envers.Audited;

/**
 * The interface for the Option.
 *
 */
@Audited
@AuditTable("AudOption")
public interface Option extends BusinessObject {

    public int getOptionID();

    public void setOptionID(int optionID);

    /**
     * The owning attribute is exposed twice, as attributeID here and as the Attribute object
     * below; nothing in the contract keeps the two in step, so a caller changing one should set
     * the other.
     */
    public int getAttributeID();

    public void setAttributeID(int attributeID);

    /**
     * Boxed Double, so null is a legal value and callers that unbox it must check first.
     */
    public Double getOptionAltPrice();

    public void setOptionAltPrice(Double optionAltPrice);

    public String getOptionCode();

    public void setOptionCode(String optionCode);

    public String getOptionDescription();

    public void setOptionDescription(String optionDescription);

    public boolean getOptionIsActive();

    public void setOptionIsActive(boolean optionIsActive);

    public String getOptionLargeImage();

    public void setOptionLargeImage(String optionLargeImage);

    public String getOptionName();

    public void setOptionName(String optionName);

    public int getOptionOrder();

    public void setOptionOrder(int optionOrder);

    public String getOptionSmallImage();

    public void setOptionSmallImage(String optionSmallImage);

    public Double getOptionUnitCost();

    public void setOptionUnitCost(Double optionUnitCost);

    public Double getOptionUnitPrice();

    public void setOptionUnitPrice(Double optionUnitPrice);

    public Double getOptionWeight();

    public void setOptionWeight(Double optionWeight);

    public String getParentName();

    public void setParentName(String parentName);

    /**
     * @return  attribute
     */
    public Attribute getAttribute();

    /**
     * @param attribute
     */
    public void setAttribute(Attribute attribute);

}
