/*
 * Audited contract for a discount recorded against an order or order item, with Envers writing its
 * revisions to AudOrderDiscount. It keeps the linked Discount, Order and OrderItem both as object
 * references and as separate ID properties, and carries the discount's rules and amounts as flat
 * string and Double values; nothing in the interface keeps a reference and its ID in step.
 */
package com.dalsara.commerce.businessobjects.order;

import com.dalsara.commerce.businessobjects.core.BusinessObject;
import com.dalsara.commerce.businessobjects.product.Discount;

import org.hibernate.envers.AuditTable;
import org.hibernate.envers.Audited;

/**
 * A discount applied to an order or to one of its items (OrderDiscountBean).
 */
@Audited
@AuditTable(value="AudOrderDiscount")
public interface OrderDiscount extends BusinessObject {
	public Discount getDiscount();
	public void setDiscount(Discount discount);
	public Order getOrder();
	public void setOrder(Order order);
	public OrderItem getOrderItem();
	public void setOrderItem(OrderItem orderItem);
	public String getCode();
	public void setCode(String code);
	public String getCouponCode();
	public void setCouponCode(String couponcode);
	public String getExtra1();
	public void setExtra1(String extra1);
	public String getExtra2();
	public void setExtra2(String extra2);
	public String getExtra3();
	public void setExtra3(String extra3);
	public String getName();
	public void setName(String name);
	public String getItemsAppliesType();
	public void setItemsAppliesType(String itemsAppliesType);
	public String getItemsAppliesValue();
	public void setItemsAppliesValue(String itemsAppliesValue);
	public String getUsersAppliesType();
	public void setUsersAppliesType(String usersAppliesType);
	public String getUsersAppliesValue();
	public void setUsersAppliesValue(String usersAppliesValue);
	public String getCartItemsType();
	public void setCartItemsType(String cartItemsType);
	public String getCartItemsValue();
	public void setCartItemsValue(String cartItemsValue);
	/**
	 * reward, ceiling, floor and total are Double wrappers: an unset value reads back as null, so
	 * code that unboxes them must check first.
	 */
	public Double getReward();
	public void setReward(Double reward);
	public String getRewardType();
	public void setRewardType(String rewardType);
	public Double getCeiling();
	public void setCeiling(Double ceiling);
	/**
	 * discountID is an Integer, so it can be null, while orderID below is a primitive int that
	 * reads 0 when never set.
	 */
	public Integer getDiscountID();
	public void setDiscountID(Integer discountID);
	public Double getFloor();
	public void setFloor(Double floor);
	public int getOrderDiscountID();
	public void setOrderDiscountID(int orderDiscountID);
	public int getOrderID();
	public void setOrderID(int orderID);
	public Integer getOrderItemID();
	public void setOrderItemID(Integer orderItemID);
	public Double getTotal();
	public void setTotal(Double total);
	public int getDiscountOrder();
	public void setDiscountOrder(int discountOrder);
}
