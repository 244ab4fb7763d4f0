/*
 * Describes a shipping rule as recorded against an order, audited into its own table. It holds the
 * rule's code, name, type, range bounds, discount, limits and package dimensions, and links back
 * to the source ShippingRule, the Order and an OrderItem. Apart from the two IDs typed as int, its
 * numeric getters return boxed Integer or Double, so a caller must allow for null.
 */
package com.dalsara.commerce.businessobjects.order;

import com.dalsara.commerce.businessobjects.core.BusinessObject;
import com.dalsara.commerce.businessobjects.shipping.ShippingRule;

import org.hibernate.envers.AuditTable;
import org.hibernate.envers.Audited;

@Audited
@AuditTable(value="AudOrderShippingRule")
public interface OrderShippingRule extends BusinessObject {
	public int getOrderShippingRuleID();
	
	public void setOrderShippingRuleID(int orderShippingRuleID);
	
	public int getOrderID();
	
	public void setOrderID(int orderID);
	
	/**
	 * Boxed Integer, so it can hold null, while the order ID above is a primitive int and cannot
	 * be null.
	 */
	public Integer getOrderItemID();
	
	public void setOrderItemID(Integer orderItemID);
	
	public Double getTotal();
	
	public void setTotal(Double total);
	
	public Integer getShippingRuleID();
	
	public void setShippingRuleID(Integer shippingRuleID);
	
	public String getCode();
	
	public void setCode(String code);
	
	public String getName();
	
	public void setName(String name);
	
	public String getRuleType();
	
	public void setRuleType(String ruleType);

	/**
	 * Floor and ceiling are a pair of nullable bounds; nothing in this interface requires the
	 * floor to be below the ceiling.
	 */
	public Double getFloor();

	public void setFloor(Double floor);
	
	public Double getCeiling();
	
	public void setCeiling(Double ceiling);
	
	public String getDiscountType();
	
	public void setDiscountType(String discountType);
	
	public Double getDiscount();
	
	public void setDiscount(Double discount);
	
	public String getPkgDescription();
	
	public void setPkgDescription(String pkgDescription);
	
	public Double getPkgWeight();
	
	public void setPkgWeight(Double pkgWeight);
	
	public Double getPkgLength();
	
	public void setPkgLength(Double pkgLength);
	
	public Double getPkgHeight();
	
	public void setPkgHeight(Double pkgHeight);
	
	public Double getPkgWidth();
	
	public void setPkgWidth(Double pkgWidth);
	
	public String getLimitMethods();
	
	public void setLimitMethods(String limitMethods);
	
	public String getLimitType();
	
	public void setLimitType(String limitType);
	
	public String getExtra1();
	
	public void setExtra1(String extra1);
	
	public String getExtra2();
	
	public void setExtra2(String extra2);
	
	public String getExtra3();
	
	public void setExtra3(String extra3);
	
	public String getPkgExtra1();
	
	public void setPkgExtra1(String pkgExtra1);
	
	public String getPkgExtra2();
	
	public void setPkgExtra2(String pkgExtra2);
	
	public String getPkgExtra3();
	
	public void setPkgExtra3(String pkgExtra3);
	
	public String getPkgExtra4();
	
	public void setPkgExtra4(String pkgExtra4);
	
	public String getPkgExtra5();
	
	public void setPkgExtra5(String pkgExtra5);

	public Double getSubtotal();

	public void setSubtotal(Double subtotal);

	/**
	 * Besides the numeric IDs, object references to the ShippingRule, Order and OrderItem are
	 * exposed, so each link can be read either as an ID or as an object.
	 */
	public ShippingRule getShippingRule();
	
	public void setShippingRule(ShippingRule shippingRule);
	
	public Order getOrder();
	
	public void setOrder(Order order);
	
	public OrderItem getOrderItem();
	
	public void setOrderItem(OrderItem orderItem);
	
	/**
	 * Countries and states are each a single String rather than a collection, so any list of
	 * several values would be held as one piece of text.
	 */
	public String getCountries();
	
	public void setCountries(String countries);
	
	public String getStates();
	
	public void setStates(String states); 
}
