/*
 * A persistable, serializable record of one discount applied to an order, with Hibernate Envers
 * keeping a revision history of it. It holds the links to the order, to an optional order item and
 * to the source discount in two forms: numeric IDs and object references. It also holds the
 * discount's descriptive, targeting, reward and limit values as plain fields. Every accessor only
 * reads or writes its own field, so setting an ID never updates the matching reference, and
 * setting a reference never updates the ID.
 */
package com.dalsara.commerce.businessobjects.order;

import com.dalsara.commerce.businessobjects.core.BaseBusinessObject;
import com.dalsara.commerce.businessobjects.product.Discount;

import java.io.Serializable;

import org.hibernate.envers.AuditTable;
import org.hibernate.envers.Audited;

/**
 * Envers writes a revision row to the AudOrderDiscount table each time a persisted instance
 * changes.
 */
@Audited
@AuditTable(value="AudOrderDiscount")
public class OrderDiscountBean extends BaseBusinessObject implements OrderDiscount, Serializable {


	/**
	 * Fixed serialization version: changing it makes previously serialized instances fail to
	 * deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 8339854230196161551L;
	
	/**
	 * Primitive int, so it reads 0 until setOrderDiscountID is called; there is no null state.
	 */
	private int orderDiscountID = 0;
    
	private int orderID = 0;
    
	/**
	 * Boxed, unlike orderID: an absent item link reads as null, whereas an absent order link reads
	 * as 0.
	 */
	private Integer orderItemID = null;
    
    /**
     * A null total is distinct from 0.0, so callers that unbox it must check for null first.
     */
    private Double total = null;

	private Integer discountID = null;

	private String code =  null;
	
	private String name = null;
    
    /**
     * The usersApplies, itemsApplies and cartItems fields come in type/value pairs of free
     * strings; nothing here checks that a value fits its type.
     */
    private String usersAppliesType = null;
	
    private String usersAppliesValue = null;
	
    private String itemsAppliesType = null;
	
    private String itemsAppliesValue = null;
    
    private String cartItemsType = null;

	private String cartItemsValue = null;
	
    private String rewardType = null;
    
    /**
     * Nullable like rewardType; the bean stores the pair but never combines them.
     */
    private Double reward = null;
	
	private String couponCode = null;
    
    /**
     * Floor and ceiling are both optional, and no floor-not-above-ceiling rule is enforced here.
     */
    private Double floor = null;
    
    private Double ceiling = null;

	private String extra1 = null;
	
	private String extra2 = null;

	private String extra3 = null;

	/**
	 * Defaults to 0, so instances that never call setDiscountOrder all share the same value.
	 */
	private int discountOrder = 0;
	
	/**
	 * The order, orderItem and discount references are kept apart from orderID, orderItemID and
	 * discountID; callers must set each form themselves.
	 */
	private Order order = null;

	private OrderItem orderItem = null;

	private Discount discount = null;


	public Discount getDiscount() {
		return discount;
	}

	/**
	 * Replaces only the reference; discountID keeps its previous value.
	 */
	public void setDiscount(
			Discount discount) {
		this.discount = discount;
	}
	public Order getOrder() {
		return order;
	}

	public void setOrder(Order order) {
		this.order = order;
	}

	public OrderItem getOrderItem() {
		return orderItem;
	}

	public void setOrderItem(OrderItem orderItem) {
		this.orderItem = orderItem;
	}


	public String getCode( ) {
		return this.code;
	}

	public void setCode(String code) {
		this.code=code;
	}

	public String getCouponCode( ) {
		return this.couponCode;
	}

	/**
	 * The lowercase parameter name has no effect; the value goes straight into couponCode.
	 */
	public void setCouponCode(String couponcode) {
		this.couponCode = couponcode;
	}
	
	public String getExtra1( ) {
		return this.extra1;
	}

	public void setExtra1(String extra1) {
		this.extra1 = extra1;
	}

	public String getExtra2( ) {
		return this.extra2;
	}

	public void setExtra2(String extra2) {
		this.extra2 = extra2;
	}

	public String getExtra3( ) {
		return this.extra3;
	}

	public void setExtra3(String extra3) {
		this.extra3 = extra3;
	}
	
	public String getName( ) {
		return this.name;
	}

	public void setName(String name) {
		this.name=name;
	}
	
	public String getItemsAppliesType( ) {
		return this.itemsAppliesType;
	}

	public void setItemsAppliesType(String itemsAppliesType) {
		this.itemsAppliesType=itemsAppliesType;
	}

	public String getItemsAppliesValue( ) {
		return this.itemsAppliesValue;
	}

	public void setItemsAppliesValue(String itemsAppliesValue) {
		this.itemsAppliesValue=itemsAppliesValue;
	}

	public String getUsersAppliesType( ) {
		return this.usersAppliesType;
	}

	public void setUsersAppliesType(String usersAppliesType) {
		this.usersAppliesType=usersAppliesType;
	}

	public String getUsersAppliesValue( ) {
		return this.usersAppliesValue;
	}

	public void setUsersAppliesValue(String usersAppliesValue) {
		this.usersAppliesValue=usersAppliesValue;
	}
	
	public String getCartItemsType( ) {
		return this.cartItemsType;
	}

	public void setCartItemsType(String cartItemsType) {
		this.cartItemsType=cartItemsType;
	}

	public String getCartItemsValue( ) {
		return this.cartItemsValue;
	}

	public void setCartItemsValue(String cartItemsValue) {
		this.cartItemsValue=cartItemsValue;
	}

	public Double getReward( ) {
		return this.reward;
	}

	public void setReward(Double reward) {
		this.reward=reward;
	}

	public String getRewardType( ) {
		return this.rewardType;
	}

	public void setRewardType(String rewardType) {
		this.rewardType=rewardType;
	}

	public Double getCeiling() {
		return ceiling;
	}

	public void setCeiling(Double ceiling) {
		this.ceiling = ceiling;
	}

	public Integer getDiscountID() {
		return discountID;
	}

	public void setDiscountID(Integer discountID) {
		this.discountID = discountID;
	}

	public Double getFloor() {
		return floor;
	}

	public void setFloor(Double floor) {
		this.floor = floor;
	}

	public int getOrderDiscountID() {
		return orderDiscountID;
	}

	public void setOrderDiscountID(int orderDiscountID) {
		this.orderDiscountID = orderDiscountID;
	}

	public int getOrderID() {
		return orderID;
	}

	public void setOrderID(int orderID) {
		this.orderID = orderID;
	}

	public Integer getOrderItemID() {
		return orderItemID;
	}

	public void setOrderItemID(Integer orderItemID) {
		this.orderItemID = orderItemID;
	}

	public Double getTotal() {
		return total;
	}

	public void setTotal(Double total) {
		this.total = total;
	}

	public int getDiscountOrder() {
		return discountOrder;
	}

	public void setDiscountOrder(int discountOrder) {
		this.discountOrder = discountOrder;
	}

}
