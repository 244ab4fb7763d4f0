/*
 * A persistable, serializable record of one attribute choice on an order item, with Hibernate
 * Envers keeping its revision history. It keeps the chosen attribute and its option both as
 * references, to the order item, attribute and option, and as flat scalar fields. The flat fields
 * cover code, name, unit cost, unit price, alternate price, weight and image for each of the two,
 * plus line total, weight and cost total. Every accessor touches only its own field, so IDs,
 * references and scalar details change independently.
 */
package com.dalsara.commerce.businessobjects.order;

import com.dalsara.commerce.businessobjects.core.BaseBusinessObject;
import com.dalsara.commerce.businessobjects.product.Attribute;
import com.dalsara.commerce.businessobjects.product.Option;

import java.io.Serializable;

import org.hibernate.envers.AuditTable;
import org.hibernate.envers.Audited;

/**
 * Envers writes a revision row to the AudOrderItemAttribute table each time a persisted instance
 * changes.
 */
@Audited
@AuditTable(value="AudOrderItemAttribute")
public class OrderItemAttributeBean extends BaseBusinessObject implements OrderItemAttribute, Serializable {


	/**
	 * Fixed serialization version: changing it makes previously serialized instances fail to
	 * deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -2047623075003850709L;

	/**
	 * Primitive ints for all IDs here, so an unset ID reads as 0 rather than null.
	 */
	private int orderItemAttributeID = 0;
    
	private int orderItemID = 0;
    
	/**
	 * Total, weight and costTotal are optional Doubles; nothing in the bean computes them from the
	 * unit values below.
	 */
	private Double total = null;

	private Double weight = null;

	private Double costTotal = null;

	/**
	 * Stored as given, with no link enforced to attributeID or the attribute reference.
	 */
	private String attributeValue = null;

	private int attributeID = 0;

	private String attributeCode = null;

	private String attributeName = null;

	/**
	 * The attribute and option groups mirror each other field for field, so a change to one
	 * group's shape usually needs the same change in the other.
	 */
	private Double attributeUnitCost = null;

	private Double attributeUnitPrice = null;

	private Double attributeAltPrice = null;

	private Double attributeWeight = null;

	private String attributeImage = null;

	private int optionID = 0;

	private String optionCode = null;

	private String optionName = null;

	private Double optionUnitCost = null;

	private Double optionUnitPrice = null;

	private Double optionAltPrice = null;

	private Double optionWeight = null;

	private String optionImage = null;

	/**
	 * The references and the matching orderItemID, attributeID and optionID are set by separate
	 * setters and can disagree if only one is updated.
	 */
	private OrderItem orderItem = null;

	private Attribute attribute = null;

	private Option option = null;


	public Double getCostTotal() {
		return costTotal;
	}

	public void setCostTotal(Double costTotal) {
		this.costTotal = costTotal;
	}

	public OrderItem getOrderItem() {
		return orderItem;
	}

	public void setOrderItem(OrderItem orderItem) {
		this.orderItem = orderItem;
	}

	public Attribute getAttribute() {
		return attribute;
	}

	/**
	 * Replaces only the reference; attributeID and the attribute scalar fields stay unchanged.
	 */
	public void setAttribute(Attribute attribute) {
		this.attribute = attribute;
	}

	public Option getOption() {
		return option;
	}

	/**
	 * Replaces only the reference; optionID and the option scalar fields stay unchanged.
	 */
	public void setOption(Option option) {
		this.option = option;
	}

	public int getOrderItemAttributeID() {
		return orderItemAttributeID;
	}

	public void setOrderItemAttributeID(int orderItemAttributeID) {
		this.orderItemAttributeID = orderItemAttributeID;
	}

	public Double getAttributeAltPrice() {
		return attributeAltPrice;
	}

	public void setAttributeAltPrice(Double attributeAltPrice) {
		this.attributeAltPrice = attributeAltPrice;
	}

	public String getAttributeCode() {
		return attributeCode;
	}

	public void setAttributeCode(String attributeCode) {
		this.attributeCode = attributeCode;
	}

	public int getAttributeID() {
		return attributeID;
	}

	public void setAttributeID(int attributeID) {
		this.attributeID = attributeID;
	}

	public String getAttributeName() {
		return attributeName;
	}

	public void setAttributeName(String attributeName) {
		this.attributeName = attributeName;
	}

	public Double getAttributeUnitCost() {
		return attributeUnitCost;
	}

	public void setAttributeUnitCost(Double attributeUnitCost) {
		this.attributeUnitCost = attributeUnitCost;
	}

	public Double getAttributeUnitPrice() {
		return attributeUnitPrice;
	}

	public void setAttributeUnitPrice(Double attributeUnitPrice) {
		this.attributeUnitPrice = attributeUnitPrice;
	}

	public String getAttributeValue() {
		return attributeValue;
	}

	public void setAttributeValue(String attributeValue) {
		this.attributeValue = attributeValue;
	}

	public Double getAttributeWeight() {
		return attributeWeight;
	}

	public void setAttributeWeight(Double attributeWeight) {
		this.attributeWeight = attributeWeight;
	}

	public Double getOptionAltPrice() {
		return optionAltPrice;
	}

	public void setOptionAltPrice(Double optionAltPrice) {
		this.optionAltPrice = optionAltPrice;
	}

	public String getOptionCode() {
		return optionCode;
	}

	public void setOptionCode(String optionCode) {
		this.optionCode = optionCode;
	}

	public int getOptionID() {
		return optionID;
	}

	public void setOptionID(int optionID) {
		this.optionID = optionID;
	}

	public String getOptionName() {
		return optionName;
	}

	public void setOptionName(String optionName) {
		this.optionName = optionName;
	}

	public Double getOptionUnitCost() {
		return optionUnitCost;
	}

	public void setOptionUnitCost(Double optionUnitCost) {
		this.optionUnitCost = optionUnitCost;
	}

	public Double getOptionUnitPrice() {
		return optionUnitPrice;
	}

	public void setOptionUnitPrice(Double optionUnitPrice) {
		this.optionUnitPrice = optionUnitPrice;
	}

	public Double getOptionWeight() {
		return optionWeight;
	}

	public void setOptionWeight(Double optionWeight) {
		this.optionWeight = optionWeight;
	}

	public int getOrderItemID() {
		return orderItemID;
	}

	/**
	 * Sets only the numeric link; the orderItem reference is unaffected.
	 */
	public void setOrderItemID(int orderItemID) {
		this.orderItemID = orderItemID;
	}

	public Double getTotal() {
		return total;
	}

	public void setTotal(Double total) {
		this.total = total;
	}

	public Double getWeight() {
		return weight;
	}

	public void setWeight(Double weight) {
		this.weight = weight;
	}

	public String getAttributeImage() {
		return attributeImage;
	}

	public void setAttributeImage(String attributeImage) {
		this.attributeImage = attributeImage;
	}

	public String getOptionImage() {
		return optionImage;
	}

	public void setOptionImage(String optionImage) {
		this.optionImage = optionImage;
	}


}
