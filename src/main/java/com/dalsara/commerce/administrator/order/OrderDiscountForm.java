/*
 * Describes the order discount list screen to its generic base form. The constructor names the
 * entity and its ID, parent and name properties, which fields can be searched, labelled, shown and
 * sorted, and the Struts paths for listing, adding, editing and deleting. Each String[] property
 * is named after one entry of the constructor's field list, so renaming a property means renaming
 * it there too.
 */
package com.dalsara.commerce.administrator.order;

import com.dalsara.commerce.administrator.core.BaseSerializableForm;
import com.dalsara.commerce.businessobjects.order.OrderDiscount;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Search form bean for the discounts applied to one order.
 */
public class OrderDiscountForm extends BaseSerializableForm {

	private static final long serialVersionUID = 3546647620837385018L;
	static Log log = LogFactory.getLog(OrderDiscountForm.class);

	/**
	 * Starts as an empty string rather than null; it is the parent field named in the constructor,
	 * tying the list to one order.
	 */
	private String orderID = "";
	private String[] orderDiscountID = null;
	private String[] orderItemID = null;
	private String[] discountID = null;
	private String[] code = null;
	private String[] name = null;
	private String[] couponCode = null;
	private String[] rewardType = null;
	private String[] reward = null;
	private String[] total = null;
	private String[] itemsAppliesType = null;
	private String[] floor = null;
	private String[] ceiling = null;
	private String[] discountOrder = null;

	public OrderDiscountForm() {
		super();
		setEntity(OrderDiscount.class);
		setIdField("orderDiscountID");
		setParentIDField("orderID");
		setNameField("code");
		setEntityProperty("orderDiscount");
		// Only orderDiscountID is listed as an integer search field; the five text fields on the
		// next line are listed separately.
		setSearchableIntFields(new String[]{"orderDiscountID"});
		setSearchableFields(new String[]{"code", "name", "couponCode", "rewardType", "itemsAppliesType"});
		// Thirteen field names are paired index for index with the thirteen labels below, so
		// adding a field means adding a label at the same position. For example, index 9,
		// itemsAppliesType, is labelled "Items Applies" and index 12, discountOrder, is labelled
		// "Order".
		setFields(new String[]{"orderDiscountID", "orderItemID", "discountID", "code", "name", "couponCode", "rewardType", "reward", "total", "itemsAppliesType", "floor", "ceiling", "discountOrder"});
		setFieldLables(new String[]{"Order Discount ID", "Order Item ID", "Discount ID", "Code", "Name", "Coupon Code", "Reward Type", "Reward", "Total", "Items Applies", "Floor", "Ceiling", "Order"});
		// Only these four of the thirteen fields are marked for display.
		setDisplayFields(new String[]{"code", "name", "couponCode", "total"});
		// Rows are sorted ascending by discountOrder, the same property that is labelled "Order".
		setSortByString("discountOrder");
		setSortAscOrDesc("ASC");
		// Each path must match an action mapping in the Struts configuration, or the links built
		// from them lead nowhere.
		setFormAction("/OrderDiscount.do");
		setAddFormAction("/OrderDiscountAddForm.do");
		setEditFormAction("/OrderDiscountEditForm.do");
		setEditDeleteFormAction("/OrderDiscountEditDelete.do");
	}

	public String getOrderID() { return orderID; }
	public void setOrderID(String orderID) { this.orderID = orderID; }
	public String[] getOrderDiscountID() { return orderDiscountID; }
	public void setOrderDiscountID(String[] orderDiscountID) { this.orderDiscountID = orderDiscountID; }
	public String[] getOrderItemID() { return orderItemID; }
	public void setOrderItemID(String[] orderItemID) { this.orderItemID = orderItemID; }
	public String[] getDiscountID() { return discountID; }
	public void setDiscountID(String[] discountID) { this.discountID = discountID; }
	public String[] getCode() { return code; }
	public void setCode(String[] code) { this.code = code; }
	public String[] getName() { return name; }
	public void setName(String[] name) { this.name = name; }
	public String[] getCouponCode() { return couponCode; }
	public void setCouponCode(String[] couponCode) { this.couponCode = couponCode; }
	public String[] getRewardType() { return rewardType; }
	public void setRewardType(String[] rewardType) { this.rewardType = rewardType; }
	public String[] getReward() { return reward; }
	public void setReward(String[] reward) { this.reward = reward; }
	public String[] getTotal() { return total; }
	public void setTotal(String[] total) { this.total = total; }
	public String[] getItemsAppliesType() { return itemsAppliesType; }
	public void setItemsAppliesType(String[] itemsAppliesType) { this.itemsAppliesType = itemsAppliesType; }
	public String[] getFloor() { return floor; }
	public void setFloor(String[] floor) { this.floor = floor; }
	public String[] getCeiling() { return ceiling; }
	public void setCeiling(String[] ceiling) { this.ceiling = ceiling; }
	public String[] getDiscountOrder() { return discountOrder; }
	public void setDiscountOrder(String[] discountOrder) { this.discountOrder = discountOrder; }
}
