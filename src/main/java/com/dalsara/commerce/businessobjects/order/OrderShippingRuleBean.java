/*
 * A plain data holder for one shipping rule as applied to an order, or to one item of an order
 * when an item id is set. It keeps ids for the order, order item and shipping rule, plus the
 * rule's own values: code, name, type, floor and ceiling, discount, package size and weight,
 * method and type limits, extra text fields, countries and states. It also keeps object references
 * to the ShippingRule, Order and OrderItem. Each getter returns the field as stored and each
 * setter replaces it without checks, so these values only change when a caller sets them.
 */
package com.dalsara.commerce.businessobjects.order;

import com.dalsara.commerce.businessobjects.core.BaseBusinessObject;
import com.dalsara.commerce.businessobjects.shipping.ShippingRule;

import java.io.Serializable;

import org.hibernate.envers.AuditTable;
import org.hibernate.envers.Audited;

/**
 * Under Hibernate Envers, changes to persisted instances are recorded in the audit table
 * AudOrderShippingRule.
 */
@Audited
@AuditTable(value = "AudOrderShippingRule")
public class OrderShippingRuleBean extends BaseBusinessObject implements OrderShippingRule, Serializable {

	/**
	 * A fixed id, so serialized instances stay readable after the class is recompiled.
	 */
	private static final long serialVersionUID = -2898926399058085322L;
	
	/**
	 * Holds 0 until an id is set.
	 */
	private int orderShippingRuleID = 0;
	
	@Override
	public int getOrderShippingRuleID() {
		return orderShippingRuleID;
	}
	
	@Override
	public void setOrderShippingRuleID(int newOrderShippingRuleID) {
		orderShippingRuleID = newOrderShippingRuleID;
	}

	/**
	 * A plain int, so it can't be null and defaults to 0; setOrder does not change it, and callers
	 * must keep it in step with the Order reference.
	 */
	private int orderID = 0;
	
	@Override
	public int getOrderID() {
		return orderID;
	}
	
	@Override
	public void setOrderID(int newOrderID) {
		orderID = newOrderID;
	}

	/**
	 * Unlike orderID this is nullable and starts as null, which is how a rule that is not tied to
	 * an item is represented; it is set apart from the orderItem reference.
	 */
	private Integer orderItemID = null;
	
	@Override
	public Integer getOrderItemID() {
		return orderItemID;
	}
	
	@Override
	public void setOrderItemID(Integer newOrderItemID) {
		orderItemID = newOrderItemID;
	}

	/**
	 * Each Double field starts at 0 rather than null, but its setter also accepts null, so a
	 * getter can return null after setTotal(null).
	 */
	private Double total = new Double(0);
	
	@Override
	public Double getTotal() {
		return total;
	}
	
	@Override
	public void setTotal(Double newTotal) {
		total = newTotal;
	}

	/**
	 * Starts as Integer 0, not null; setShippingRule leaves it unchanged, so the id and the object
	 * reference can differ if only one is set.
	 */
	private Integer shippingRuleID = new Integer(0);
	
	@Override
	public Integer getShippingRuleID() {
		return shippingRuleID;
	}
	
	@Override
	public void setShippingRuleID(Integer newShippingRuleID) {
		shippingRuleID = newShippingRuleID;
	}

	private String code = null;
	
	@Override
	public String getCode() {
		return code;
	}
	
	@Override
	public void setCode(String newCode) {
		code = newCode;
	}

	private String name = null;
	
	@Override
	public String getName() {
		return name;
	}
	
	@Override
	public void setName(String newName) {
		name = newName;
	}

	private String ruleType = null;
	
	@Override
	public String getRuleType() {
		return ruleType;
	}
	
	@Override
	public void setRuleType(String newRuleType) {
		ruleType = newRuleType;
	}

	/**
	 * Stored as given, with no comparison against ceiling.
	 */
	private Double floor = new Double(0);
	
	@Override
	public Double getFloor() {
		return floor;
	}
	
	@Override
	public void setFloor(Double newFloor) {
		floor = newFloor;
	}

	private Double ceiling = new Double(0);
	
	@Override
	public Double getCeiling() {
		return ceiling;
	}
	
	@Override
	public void setCeiling(Double newCeiling) {
		ceiling = newCeiling;
	}

	private String discountType = null;
	
	@Override
	public String getDiscountType() {
		return discountType;
	}
	
	@Override
	public void setDiscountType(String newDiscountType) {
		discountType = newDiscountType;
	}

	private Double discount = new Double(0);
	
	@Override
	public Double getDiscount() {
		return discount;
	}
	
	@Override
	public void setDiscount(Double newDiscount) {
		discount = newDiscount;
	}

	private String pkgDescription = null;
	
	@Override
	public String getPkgDescription() {
		return pkgDescription;
	}
	
	@Override
	public void setPkgDescription(String newPkgDescription) {
		pkgDescription = newPkgDescription;
	}
	
    /**
     * The four package measures each start at 0 and are set one at a time; no unit or range is
     * enforced here.
     */
    private Double pkgWeight = new Double(0);
	
	@Override
	public Double getPkgWeight() {
		return pkgWeight;
	}
	
	@Override
	public void setPkgWeight(Double newPkgWeight) {
		pkgWeight = newPkgWeight;
	}
	
	private Double pkgLength = new Double(0);
	
	@Override
	public Double getPkgLength() {
		return pkgLength;
	}
	
	@Override
	public void setPkgLength(Double newPkgLength) {
		pkgLength = newPkgLength;
	}
	
	private Double pkgHeight = new Double(0);
	
	@Override
	public Double getPkgHeight() {
		return pkgHeight;
	}
	
	@Override
	public void setPkgHeight(Double newPkgHeight) {
		pkgHeight = newPkgHeight;
	}
	
	private Double pkgWidth = new Double(0);
	
	@Override
	public Double getPkgWidth() {
		return pkgWidth;
	}
	
	@Override
	public void setPkgWidth(Double newPkgWidth) {
		pkgWidth = newPkgWidth;
	}
	
	/**
	 * Free text; this class neither parses nor checks its format.
	 */
	private String limitMethods = null;

	@Override
	public String getLimitMethods() {
		return limitMethods;
	}
	
	@Override
	public void setLimitMethods(String newLimitMethods) {
		limitMethods = newLimitMethods;
	}
	
	private String limitType = null;
	
	@Override
	public String getLimitType() {
		return limitType;
	}
	
	@Override
	public void setLimitType(String newLimitType) {
		limitType = newLimitType;
	}
	
	/**
	 * The three extra fields and the five package extra fields are free strings that start as
	 * null.
	 */
	private String extra1 = null;

	@Override
	public String getExtra1() {
		return extra1;
	}

	@Override
	public void setExtra1(String newExtra1) {
		extra1 = newExtra1;
	}

	private String extra2 = null;

	@Override
	public String getExtra2() {
		return extra2;
	}

	@Override
	public void setExtra2(String newExtra2) {
		extra2 = newExtra2;
	}

	private String extra3 = null;

	@Override
	public String getExtra3() {
		return extra3;
	}

	@Override
	public void setExtra3(String newExtra3) {
		extra3 = newExtra3;
	}

	private String pkgExtra1 = null;

	@Override
	public String getPkgExtra1() {
		return pkgExtra1;
	}

	@Override
	public void setPkgExtra1(String newPkgExtra1) {
		pkgExtra1 = newPkgExtra1;
	}

	private String pkgExtra2 = null;

	@Override
	public String getPkgExtra2() {
		return pkgExtra2;
	}

	@Override
	public void setPkgExtra2(String newPkgExtra2) {
		pkgExtra2 = newPkgExtra2;
	}

	private String pkgExtra3 = null;

	@Override
	public String getPkgExtra3() {
		return pkgExtra3;
	}

	@Override
	public void setPkgExtra3(String newPkgExtra3) {
		pkgExtra3 = newPkgExtra3;
	}

	private String pkgExtra4 = null;

	@Override
	public String getPkgExtra4() {
		return pkgExtra4;
	}

	@Override
	public void setPkgExtra4(String newPkgExtra4) {
		pkgExtra4 = newPkgExtra4;
	}

	private String pkgExtra5 = null;

	@Override
	public String getPkgExtra5() {
		return pkgExtra5;
	}

	@Override
	public void setPkgExtra5(String newPkgExtra5) {
		pkgExtra5 = newPkgExtra5;
	}
	
	/**
	 * Starts at 0 and is kept apart from total; neither value is computed from the other here.
	 */
	private Double subtotal = new Double(0);

	@Override
	public Double getSubtotal() {
		return subtotal;
	}

	@Override
	public void setSubtotal(Double newSubtotal) {
		subtotal = newSubtotal;
	}

	/**
	 * Object references start as null, and setting one leaves the matching numeric id untouched.
	 */
	private ShippingRule shippingRule = null;
	
	@Override
	public ShippingRule getShippingRule() {
		return shippingRule;
	}

	@Override
	public void setShippingRule(ShippingRule newShippingRule) {
		shippingRule = newShippingRule;
	}

	private Order order = null;
	
	@Override
	public Order getOrder() {
		return order;
	}
	
	@Override
	public void setOrder(Order newOrder) {
		order = newOrder;
	}

	private OrderItem orderItem = null;
	
	@Override
	public OrderItem getOrderItem() {
		return orderItem;
	}
	
	@Override
	public void setOrderItem(OrderItem newOrderItem) {
		orderItem = newOrderItem;
	}

	/**
	 * Countries and states are single strings, not collections, and start as null.
	 */
	private String countries = null;
	
	@Override
	public String getCountries() {
		return countries;
	}
	
	@Override
	public void setCountries(String newCountries) {
		countries = newCountries;
	}
	
	private String states = null;
	
	@Override
	public String getStates() {
		return states;
	}
	
	@Override
	public void setStates(String newStates) {
		states = newStates;
	}
}
