package com.dalsara.commerce.businessobjects.product;

import com.dalsara.commerce.businessobjects.core.BaseBusinessObject;

import java.io.Serializable;
import java.util.Collection;

import org.hibernate.envers.AuditTable;
import org.hibernate.envers.Audited;

/***
 * AttributeBean is the Business Class which sets/gets the attributes of the product.
 *
 */

@Audited
@AuditTable(value="AudAttribute")
public class AttributeBean extends BaseBusinessObject implements Attribute, Serializable {
	/**
	 * Fixed serialVersionUID. Change it only when older serialized beans should stop
	 * deserializing. Envers keeps this entity's revisions in AudAttribute, as the interface
	 * declares.
	 */
	private static final long serialVersionUID = 8331660809744992245L;
	
	//The Attributes
	private int attributeID = 0;
    /**
     * Code, name and type start null, so callers must check before comparing or displaying them.
     */
    private String attributeCode = null;
    private String attributeName = null;
    private String attributeDescription = null;
    /**
     * A new attribute starts active, not required and with order 0.
     */
    private boolean attributeIsActive = true;
    private String attributeType = null;
    /**
     * Cost, prices and weight are Double, so null can mean unset. Unboxing one into a double
     * throws when it is null.
     */
    private Double attributeUnitCost = null;
    private Double attributeUnitPrice = null;
    private Double attributeAltPrice = null;
    private Double attributeWeight = null;
    private String attributeSmallImage = null;
    private String attributeLargeImage = null;
    /**
     * defaultOptionID and defaultOption are separate fields. Setting one never changes the other,
     * so callers keep them consistent.
     */
    private Integer defaultOptionID = null;
	private boolean attributeIsRequired = false;
	private int attributeOrder = 0;
		
	/***
	 * Overridden Methods
	 *
	 */
	/*Gets the attributeID*/
	public int getAttributeID() {
		return attributeID;
	}
	/*Sets the attributeID*/
	public void setAttributeID(int attributeID) {
		this.attributeID = attributeID;
	}	
	/*Gets the attributeAltPrice*/
	public Double getAttributeAltPrice() {
		return attributeAltPrice;
	}
	/*Sets the attributeAltPrice*/
	public void setAttributeAltPrice(Double attributeAltPrice) {
		this.attributeAltPrice = attributeAltPrice;
	}
	/*Gets the attributeCode*/
	public String getAttributeCode() {
		return attributeCode;
	}
	/*Sets the attributeCode*/
	public void setAttributeCode(String attributeCode) {
		this.attributeCode = attributeCode;
	}
	/*Gets the attributeDescription*/
	public String getAttributeDescription() {
		return attributeDescription;
	}
	/*Sets the attributeDescription*/
	public void setAttributeDescription(String attributeDescription) {
		this.attributeDescription = attributeDescription;
	}
	/*Gets the attributeIsActive*/
	public boolean getAttributeIsActive() {
		return attributeIsActive;
	}
	/*Sets the attributeIsActive*/
	public void setAttributeIsActive(boolean attributeIsActive) {
		this.attributeIsActive = attributeIsActive;
	}
	/*Gets the attributeIsRequired*/
	public boolean getAttributeIsRequired() {
		return attributeIsRequired;
	}
	/*Sets the attributeIsRequired*/
	public void setAttributeIsRequired(boolean attributeIsRequired) {
		this.attributeIsRequired = attributeIsRequired;
	}
	/*Gets the attributeLargeImage*/
	public String getAttributeLargeImage() {
		return attributeLargeImage;
	}
	/*Sets the attributeLargeImage*/
	public void setAttributeLargeImage(String attributeLargeImage) {
		this.attributeLargeImage = attributeLargeImage;
	}
	/*Gets the attributeName*/
	public String getAttributeName() {
		return attributeName;
	}
	/*Sets the attributeName*/
	public void setAttributeName(String attributeName) {
		this.attributeName = attributeName;
	}
	/*Gets the attributeOrder*/
	public int getAttributeOrder() {
		return attributeOrder;
	}
	/*Sets the attributeOrder*/
	public void setAttributeOrder(int attributeOrder) {
		this.attributeOrder = attributeOrder;
	}
	/*Gets the attributeSmallImage*/
	public String getAttributeSmallImage() {
		return attributeSmallImage;
	}
	/*Sets the attributeSmallImage*/
	public void setAttributeSmallImage(String attributeSmallImage) {
		this.attributeSmallImage = attributeSmallImage;
	}
	/*Gets the attributeType*/
	public String getAttributeType() {
		return attributeType;
	}
	/*Sets the attributeType*/
	public void setAttributeType(String attributeType) {
		this.attributeType = attributeType;
	}
	/*Gets the attributeUnitCost*/
	public Double getAttributeUnitCost() {
		return attributeUnitCost;
	}
	/*Sets the attributeUnitCost*/
	public void setAttributeUnitCost(Double attributeUnitCost) {
		this.attributeUnitCost = attributeUnitCost;
	}
	/*Gets the attributeUnitPrice*/
	public Double getAttributeUnitPrice() {
		return attributeUnitPrice;
	}
	/*Sets the attributeUnitPrice*/
	public void setAttributeUnitPrice(Double attributeUnitPrice) {
		this.attributeUnitPrice = attributeUnitPrice;
	}
	/*Gets the attributeWeight*/
	public Double getAttributeWeight() {
		return attributeWeight;
	}
	/*Sets the attributeWeight*/
	public void setAttributeWeight(Double attributeWeight) {
		this.attributeWeight = attributeWeight;
	}
	/*Gets the defaultOptionID*/
	public Integer getDefaultOptionID() {
		return defaultOptionID;
	}
	/*Sets the defaultOptionID*/
	public void setDefaultOptionID(Integer defaultOptionID) {
		this.defaultOptionID = defaultOptionID;
	}	
	
	//Associations
	private Collection productAttributes = null;
	/*Gets the productAttributes*/
	public Collection getProductAttributes() {
		return productAttributes;
	}
	/*Sets the productAttributes*/
	public void setProductAttributes(Collection productAttributes) {
		// The given collection is stored as is, not copied, so later changes by the caller show
		// through this bean.
		this.productAttributes = productAttributes;
	}	
	  
	private Collection attributeOptions = null;
	/*Gets the attributeOptions*/
	public Collection getAttributeOptions() {
		return attributeOptions;
	}
	/*Sets the attributeOptions*/
	public void setAttributeOptions(Collection attributeOptions) {
		this.attributeOptions = attributeOptions;
	}	

	/**
	 * Holds the Option object itself, next to the numeric defaultOptionID.
	 */
	private Option defaultOption = null;
	/*Gets the defaultOption*/
	public Option getDefaultOption() {
		return defaultOption;
	}
	/*Sets the defaultOption*/
	public void setDefaultOption(Option defaultOption) {
		this.defaultOption = defaultOption;
	}	
}
