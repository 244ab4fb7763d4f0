/*
 * Audited contract for one attribute and option chosen on an order item, stored in Envers table
 * AudOrderItemAttribute. Besides the OrderItem, Attribute and Option references and their numeric
 * IDs, it holds flat attribute-level and option-level values (code, name, image, unit price and
 * cost, alternative price, weight) and item-level totals; the interface does not say how those
 * flat values relate to the referenced objects or to each other.
 */
package com.dalsara.commerce.businessobjects.order;

import com.dalsara.commerce.businessobjects.core.BusinessObject;
import com.dalsara.commerce.businessobjects.product.Attribute;
import com.dalsara.commerce.businessobjects.product.Option;

import org.hibernate.envers.AuditTable;
import org.hibernate.envers.Audited;

/**
 * An attribute option chosen for an order item (OrderItemAttributeBean).
 */
@Audited
@AuditTable(value="AudOrderItemAttribute")
public interface OrderItemAttribute extends BusinessObject {
	/**
	 * Every money and weight property is a Double wrapper, so an unset amount reads back as null
	 * and must be checked before unboxing.
	 */
	public Double getCostTotal();
	public void setCostTotal(Double costTotal);
	public OrderItem getOrderItem();
	public void setOrderItem(OrderItem orderItem);
	public Attribute getAttribute();
	public void setAttribute(Attribute attribute);
	public Option getOption();
	public void setOption(Option option);
	/**
	 * The ID properties are primitive ints, so an unset ID reads as 0, never null, and 0 cannot be
	 * told apart from a missing link.
	 */
	public int getOrderItemAttributeID();
	public void setOrderItemAttributeID(int orderItemAttributeID);
	public Double getAttributeAltPrice();
	public void setAttributeAltPrice(Double attributeAltPrice);
	public String getAttributeCode();
	public void setAttributeCode(String attributeCode);
	public int getAttributeID();
	public void setAttributeID(int attributeID);
	public String getAttributeName();
	public void setAttributeName(String attributeName);
	public Double getAttributeUnitCost();
	public void setAttributeUnitCost(Double attributeUnitCost);
	public Double getAttributeUnitPrice();
	public void setAttributeUnitPrice(Double attributeUnitPrice);
	public String getAttributeValue();
	public void setAttributeValue(String attributeValue);
	public Double getAttributeWeight();
	public void setAttributeWeight(Double attributeWeight);
	public Double getOptionAltPrice();
	public void setOptionAltPrice(Double optionAltPrice);
	public String getOptionCode();
	public void setOptionCode(String optionCode);
	public int getOptionID();
	public void setOptionID(int optionID);
	public String getOptionName();
	public void setOptionName(String optionName);
	public Double getOptionUnitCost();
	public void setOptionUnitCost(Double optionUnitCost);
	public Double getOptionUnitPrice();
	public void setOptionUnitPrice(Double optionUnitPrice);
	public Double getOptionWeight();
	public void setOptionWeight(Double optionWeight);
	public int getOrderItemID();
	public void setOrderItemID(int orderItemID);
	public Double getTotal();
	public void setTotal(Double total);
	public Double getWeight();
	public void setWeight(Double weight);
	public String getAttributeImage();
	public void setAttributeImage(String attributeImage);
	public String getOptionImage();
	public void setOptionImage(String optionImage);
}
