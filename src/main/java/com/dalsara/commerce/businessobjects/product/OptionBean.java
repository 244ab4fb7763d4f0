/*
 * Holds one option's values as plain fields behind the Option accessors, with the same Envers
 * annotations as its interface so it can be audited into AudOption. Every setter stores its
 * argument as given, with no validation, and every getter returns the stored field unchanged.
 * Because it implements Serializable, every field is written by default Java serialization,
 * including the attribute reference.
 */
package com.dalsara.commerce.businessobjects.product;

import com.dalsara.commerce.businessobjects.core.BaseBusinessObject;

import java.io.Serializable;

import org.hibernate.envers.AuditTable;
import org.hibernate.envers.Audited;

/**
 * The Option Model.
 *
 */
@Audited
@AuditTable("AudOption")
public class OptionBean extends BaseBusinessObject implements Option, Serializable {

    /**
     * A fixed serialVersionUID keeps previously serialized instances readable after compatible
     * class changes; changing it makes those older streams fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -5278320563493418579L;

    /**
     * Starts at 0 until a value is set, so a new bean cannot be told apart from one whose stored
     * ID is 0.
     */
    private int optionID = 0;

    private int attributeID = 0;
    
    /**
     * Kept apart from attributeID: setAttribute does not update attributeID and setAttributeID
     * does not touch this reference. If it points at an object that is not Serializable,
     * serializing the bean throws NotSerializableException.
     */
    private Attribute attribute = null;
    
    private String parentName = null;

    private String optionCode = null;

    private String optionName = null;

    private String optionDescription = null;

    /**
     * Defaults to true, so a newly built option is active unless setOptionIsActive(false) is
     * called.
     */
    private boolean optionIsActive = true;

    /**
     * The four money and weight fields start null, not 0.0; for example new
     * OptionBean().getOptionUnitPrice() returns null, and assigning that to a double throws
     * NullPointerException.
     */
    private Double optionUnitCost = null;

    private Double optionUnitPrice = null;

    private Double optionAltPrice = null;

    private Double optionWeight = null;

    private String optionSmallImage = null;

    private String optionLargeImage = null;

    /**
     * Starts at 0, so options never given an order all read as order 0.
     */
    private int optionOrder = 0;

    /**
     * @return  optionID
     */
    public int getOptionID() {
        return optionID;
    }

    /**
     * @param optionID
     */
    public void setOptionID(int optionID) {
        this.optionID = optionID;
    }

    /**
     * @return  attributeID
     */
    public int getAttributeID() {
        return attributeID;
    }

    /**
     * @param attributeID
     */
    public void setAttributeID(int attributeID) {
        this.attributeID = attributeID;
    }

    /**
     * @return  optionAltPrice
     */
    public Double getOptionAltPrice() {
        return optionAltPrice;
    }

    /**
     * @param optionAltPrice
     */
    public void setOptionAltPrice(Double optionAltPrice) {
        this.optionAltPrice = optionAltPrice;
    }

    /**
     * @return  optionCode
     */
    public String getOptionCode() {
        return optionCode;
    }

    /**
     * @param optionCode
     */
    public void setOptionCode(String optionCode) {
        this.optionCode = optionCode;
    }

    /**
     * @return  optionDescription
     */
    public String getOptionDescription() {
        return optionDescription;
    }

    /**
     * @param optionDescription
     */
    public void setOptionDescription(String optionDescription) {
        this.optionDescription = optionDescription;
    }

    /**
     * @return  optionIsActive
     */
    public boolean getOptionIsActive() {
        return optionIsActive;
    }

    /**
     * @param optionIsActive
     */
    public void setOptionIsActive(boolean optionIsActive) {
        this.optionIsActive = optionIsActive;
    }

    /**
     * @return  optionLargeImage
     */
    public String getOptionLargeImage() {
        return optionLargeImage;
    }

    /**
     * @param optionLargeImage
     */
    public void setOptionLargeImage(String optionLargeImage) {
        this.optionLargeImage = optionLargeImage;
    }

    /**
     * @return  optionName
     */
    public String getOptionName() {
        return optionName;
    }

    /**
     * @param optionName
     */
    public void setOptionName(String optionName) {
        this.optionName = optionName;
    }

    /**
     * @return  optionOrder
     */
    public int getOptionOrder() {
        return optionOrder;
    }

    /**
     * @param optionOrder
     */
    public void setOptionOrder(int optionOrder) {
        this.optionOrder = optionOrder;
    }

    /**
     * @return  optionSmallImage
     */
    public String getOptionSmallImage() {
        return optionSmallImage;
    }

    /**
     * @param optionSmallImage
     */
    public void setOptionSmallImage(String optionSmallImage) {
        this.optionSmallImage = optionSmallImage;
    }

    /**
     * @return  optionUnitCost
     */
    public Double getOptionUnitCost() {
        return optionUnitCost;
    }

    /**
     * @param optionUnitCost
     */
    public void setOptionUnitCost(Double optionUnitCost) {
        this.optionUnitCost = optionUnitCost;
    }

    /**
     * @return  optionUnitPrice
     */
    public Double getOptionUnitPrice() {
        return optionUnitPrice;
    }

    /**
     * @param optionUnitPrice
     */
    public void setOptionUnitPrice(Double optionUnitPrice) {
        this.optionUnitPrice = optionUnitPrice;
    }

    /**
     * @return  optionWeight
     */
    public Double getOptionWeight() {
        return optionWeight;
    }

    /**
     * @param optionWeight
     */
    public void setOptionWeight(Double optionWeight) {
        // Accepts null or negative weights unchanged.
        this.optionWeight = optionWeight;
    }

    /**
     * @return  parentName
     */
    public String getParentName() {
        return parentName;
    }

    /**
     * @param parentName
     */
    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    /**
     * @return  attribute
     */
    public Attribute getAttribute() {
        // Returns the stored reference itself, so changes made through it affect this bean's
        // attribute.
        return attribute;
    }

    /**
     * @param attribute
     */
    public void setAttribute(Attribute attribute) {
        this.attribute = attribute;
    }
    
}
