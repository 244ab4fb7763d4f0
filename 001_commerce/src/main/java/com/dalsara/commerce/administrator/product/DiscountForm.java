package com.dalsara.commerce.administrator.product;

import com.dalsara.commerce.administrator.core.BaseSerializableForm;
import com.dalsara.commerce.businessobjects.product.Discount;

import java.util.Arrays;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * This class represents the Form for the Discount action. It has validation
 * code within the validate method. Contains fields and related utility methods.
 *
 */
public class DiscountForm extends BaseSerializableForm {

	/**
	 * The serialized form is tied to this value. Changing it makes earlier serialized instances
	 * fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -637289191556735166L;

	/**
	 * Reference to commons-logging.
	 */
	static Log log = LogFactory.getLog(DiscountForm.class);

	/**
	 * property that indicates the Id field of the java bean.
	 */
	private String idField = "discountID";

	/**
	 * property that indicates the Name field of the java bean.
	 */
	private String nameField = "code";
	
	/**
	 * property that indicates the Name of the java bean's child for
	 * which this form is a part of. For example: DiscountForm is
	 * part of the Discount Details page and it shows details of a
	 * Discount. In this example the child would be DiscountRange. 
	 */
	private String childName = "Ranges";
	
	/**
	 * property that indicates if the java bean is a many to many 
	 * child of another java bean. For example: SKUDiscount is a
	 * many to many child of both SKU and Discount.
	 */
	private boolean m2mChild = false;

	/**
	 * property that indicates the Id field of the parent of the java bean.
	 */
	private String parentIDField = null;

	/**
	 * property that indicates the parent of the java bean's property that is
	 * linked to this java bean. For example: Product discounts property links
	 * to this objects parent and this would be the property name.
	 */
	private String entityProperty = "discount";

	/**
	 * property that indicates the class of the java bean.
	 */
	private Class entity = Discount.class;

	/**
	 * property that represents fields that this java bean has.
	 */
	private String[] fields = { "discountID", "code", "name", "description",
			"usersAppliesType", "usersAppliesValue", "itemsAppliesValue",
			"itemsAppliesType", "cartItemsValue", "cartItemsType",
			"rewardType", "reward", "couponCode", "startDate",
			"expirationDate", "timesUsed", "maxTimesUsed",
			"isTimesPerCustomer", "orderItemID", "isActive",
			"discountOrder", "extra1", "extra2", "extra3" };

	/**
	 * property that represents field lables(shows the fields as readable text)
	 * that this java bean has.
	 */
	private String[] fieldLables = { "Discount ID", "Code", "Name",
			"Description", "Users Type", "Users Value", "Items Value",
			"Items Type", "Cart Items", "Cart Items Type", "Reward Type",
			"Reward Amount", "Coupon Code", "Start Date", "Expiration Date",
			"Times Used", "Max Times Allowed", "Times Per Cust?",
			"Orig Order Item", "Active?", "Order", "Extra 1", "Extra 2",
			"Extra 3" };

	/**
	 * property that represents fields to be displayed on the grid.
	 */
	private String[] displayFields = { "code", "name", "rewardType", "reward" };

	/**
	 * property that represents fields that are integer and searchable.
	 */
	private String[] searchableIntFields = { "discountID", "orderItemID" };

	/**
	 * property that represents fields that are searchable.
	 */
	private String[] searchableFields = { "code", "name", "usersAppliesType",
			"usersAppliesValue", "itemsAppliesValue", "itemsAppliesType",
			"cartItemsValue", "cartItemsType", "rewardType", "couponCode",
			"extra1", "extra2", "extra3" };

	/**
	 * property that represents fields that are used for sorting.
	 */
	private String sortByString = "discountOrder";

	/**
	 * property that represents fields that are shown on the grid but are not
	 * sortable.
	 */
	private String[] cantSortByFields = { "description" };

	/**
	 * property that represents fields whether to sort ascending or descending.
	 */
	private String sortAscOrDesc = "ASC";

	/**
	 * represents form action for the grid page.
	 */
	private String formAction = "/Discount.do";

	/**
	 * represents form action for the form that allows addition of an object.
	 */
	private String addFormAction = "/DiscountAddForm.do";

	/**
	 * represents form action for the form that allows editing of an object.
	 */
	private String editFormAction = "/DiscountEditForm.do";

	private String editDeleteFormAction = "/DiscountEditDelete.do";

	/**
	 * represents action for the form that shows the children of this object.
	 */
	private String childEditAction = "/DiscountRange.do";

	private String productID = "";

	private String skuID = "";

	private String[] skuIDs = null;

	// fields for the object.

	private String[] discountID = null;
	
	/**
	 * Each of these arrays holds one entry per submitted record, indexed in step with discountID;
	 * validate reads entry i of each array for record i.
	 */
	private String[] code = null;

	private String[] name = null;

	private String[] description = null;

	private String[] isActive = null;

	private String[] usersAppliesType = null;

	private String[] usersAppliesValue = null;

	private String[] itemsAppliesValue = null;

	private String[] itemsAppliesType = null;

	private String[] cartItemsValue = null;

	private String[] cartItemsType = null;

	private String[] rewardType = null;

	private String[] reward = null;

	private String[] couponCode = null;

	private String[] startDate = null;

	private String[] expirationDate = null;

	private String[] timesUsed = null;

	private String[] maxTimesUsed = null;

	private String[] isTimesPerCustomer = null;

	private String[] orderItemID = null;

	private String[] discountOrder = null;

	private String[] extra1 = null;

	private String[] extra2 = null;

	private String[] extra3 = null;

	/**
	 * Returns the childName.
	 * 
	 * @return String
	 */
	public String getChildName() {
		return childName;
	}

	/**
	 * Sets the childName.
	 * 
	 * @param childName
	 *            The childName to set
	 */
	public void setChildName(String childName) {
		this.childName = childName;
	}

	/**
	 * Returns the entity.
	 * 
	 * @return Class
	 */
	public Class getEntity() {
		return entity;
	}

	/**
	 * Sets the entity.
	 * 
	 * @param entity
	 *            The entity to set
	 */
	public void setEntity(Class entity) {
		this.entity = entity;
	}

	/**
	 * Returns the entityProperty.
	 * 
	 * @return String
	 */
	public String getEntityProperty() {
		return entityProperty;
	}

	/**
	 * Sets the entityProperty.
	 * 
	 * @param entityProperty
	 *            The entityProperty to set
	 */
	public void setEntityProperty(String entityProperty) {
		this.entityProperty = entityProperty;
	}

	/**
	 * Returns the m2mChild.
	 * 
	 * @return boolean
	 */
	public boolean isM2mChild() {
		return m2mChild;
	}

	/**
	 * Sets the m2mChild.
	 * 
	 * @param child
	 *            The m2mChild to set
	 */
	public void setM2mChild(boolean child) {
		this.m2mChild = child;
	}

	/**
	 * Returns the nameField.
	 * 
	 * @return String
	 */
	public String getNameField() {
		return nameField;
	}

	/**
	 * Sets the nameField.
	 * 
	 * @param nameField
	 *            The nameField to set
	 */
	public void setNameField(String nameField) {
		this.nameField = nameField;
	}

	/**
	 * Returns the searchableFields.
	 * 
	 * @return String[]
	 */
	public String[] getSearchableFields() {
		return searchableFields;
	}

	/**
	 * Sets the searchableFields.
	 * 
	 * @param searchableFields
	 *            The searchableFields to set
	 */
	public void setSearchableFields(String[] searchableFields) {
		this.searchableFields = searchableFields;
	}

	/**
	 * Returns the searchableIntFields.
	 * 
	 * @return String[]
	 */
	public String[] getSearchableIntFields() {
		return searchableIntFields;
	}

	/**
	 * Sets the searchableIntFields.
	 * 
	 * @param searchableIntFields
	 *            The searchableIntFields to set
	 */
	public void setSearchableIntFields(String[] searchableIntFields) {
		this.searchableIntFields = searchableIntFields;
	}

	/**
	 * Returns the couponCode.
	 * 
	 * @return String[]
	 */
	public String[] getCouponCode() {
		return couponCode;
	}

	/**
	 * Sets the couponCode.
	 * 
	 * @param couponCode
	 *            The couponCode to set
	 */
	public void setCouponCode(String[] couponCode) {
		this.couponCode = couponCode;
	}

	/**
	 * Returns the description.
	 * 
	 * @return String[]
	 */
	public String[] getDescription() {
		return description;
	}

	/**
	 * Sets the description.
	 * 
	 * @param description
	 *            The description to set
	 */
	public void setDescription(String[] description) {
		this.description = description;
	}

	/**
	 * Returns the discountOrder.
	 * 
	 * @return String[]
	 */
	public String[] getDiscountOrder() {
		return discountOrder;
	}

	/**
	 * Sets the discountOrder.
	 * 
	 * @param discountOrder
	 *            The discountOrder to set
	 */
	public void setDiscountOrder(String[] discountOrder) {
		this.discountOrder = discountOrder;
	}

	/**
	 * Returns the expirationDate.
	 * 
	 * @return String[]
	 */
	public String[] getExpirationDate() {
		return expirationDate;
	}

	/**
	 * Sets the expirationDate.
	 * 
	 * @param expirationDate
	 *            The expirationDate to set
	 */
	public void setExpirationDate(String[] expirationDate) {
		this.expirationDate = expirationDate;
	}

	/**
	 * Returns the isActive.
	 * 
	 * @return String[]
	 */
	public String[] getIsActive() {
		return isActive;
	}

	/**
	 * Sets the isActive.
	 * 
	 * @param isActive
	 *            The isActive to set
	 */
	public void setIsActive(String[] isActive) {
		this.isActive = isActive;
	}

	/**
	 * Returns the isTimesPerCustomer.
	 * 
	 * @return String[]
	 */
	public String[] getIsTimesPerCustomer() {
		return isTimesPerCustomer;
	}

	/**
	 * Sets the isTimesPerCustomer.
	 * 
	 * @param isTimesPerCustomer
	 *            The isTimesPerCustomer to set
	 */
	public void setIsTimesPerCustomer(String[] isTimesPerCustomer) {
		this.isTimesPerCustomer = isTimesPerCustomer;
	}

	/**
	 * Returns the maxTimesUsed.
	 * 
	 * @return String[]
	 */
	public String[] getMaxTimesUsed() {
		return maxTimesUsed;
	}

	/**
	 * Sets the maxTimesUsed.
	 * 
	 * @param maxTimesUsed
	 *            The maxTimesUsed to set
	 */
	public void setMaxTimesUsed(String[] maxTimesUsed) {
		this.maxTimesUsed = maxTimesUsed;
	}

	/**
	 * Returns the cartItemsValue
	 * 
	 * @return String[]
	 */
	public String[] getCartItemsValue() {
		return cartItemsValue;
	}

	/**
	 * Sets the cartItemsValue.
	 * 
	 * @param cartItemsValue
	 *            The cartItemsValue to set
	 */
	public void setCartItemsValue(String[] cartItemsValue) {
		this.cartItemsValue = cartItemsValue;
	}

	/**
	 * Returns the cartItemsType.
	 * 
	 * @return String[]
	 */
	public String[] getCartItemsType() {
		return cartItemsType;
	}

	/**
	 * Sets the cartItemsType.
	 * 
	 * @param cartItemsType
	 *            The cartItemsType to set
	 */
	public void setCartItemsType(String[] cartItemsType) {
		this.cartItemsType = cartItemsType;
	}

	/**
	 * Returns the reward.
	 * 
	 * @return String[]
	 */
	public String[] getReward() {
		return reward;
	}

	/**
	 * Sets the reward.
	 * 
	 * @param reward
	 *            The reward to set
	 */
	public void setReward(String[] reward) {
		this.reward = reward;
	}

	/**
	 * Returns the rewardType.
	 * 
	 * @return String[]
	 */
	public String[] getRewardType() {
		return rewardType;
	}

	/**
	 * Sets the rewardType.
	 * 
	 * @param rewardType
	 *            The rewardType to set
	 */
	public void setRewardType(String[] rewardType) {
		this.rewardType = rewardType;
	}

	/**
	 * Returns the startDate.
	 * 
	 * @return String[]
	 */
	public String[] getStartDate() {
		return startDate;
	}

	/**
	 * Sets the startDate.
	 * 
	 * @param startDate
	 *            The startDate to set
	 */
	public void setStartDate(String[] startDate) {
		this.startDate = startDate;
	}

	/**
	 * Returns the timesUsed.
	 * 
	 * @return String[]
	 */
	public String[] getTimesUsed() {
		return timesUsed;
	}

	/**
	 * Sets the timesUsed.
	 * 
	 * @param timesUsed
	 *            The timesUsed to set
	 */
	public void setTimesUsed(String[] timesUsed) {
		this.timesUsed = timesUsed;
	}

	/**
	 * Returns the itemsAppliesType.
	 * 
	 * @return String[]
	 */
	public String[] getItemsAppliesType() {
		return itemsAppliesType;
	}

	/**
	 * Sets the itemsAppliesType.
	 * 
	 * @param itemsAppliesType
	 *            The itemsAppliesType to set
	 */
	public void setItemsAppliesType(String[] itemsAppliesType) {
		this.itemsAppliesType = itemsAppliesType;
	}

	/**
	 * Returns the itemsAppliesValue.
	 * 
	 * @return String[]
	 */
	public String[] getItemsAppliesValue() {
		return itemsAppliesValue;
	}

	/**
	 * Sets the itemsAppliesValue.
	 * 
	 * @param itemsAppliesValue
	 *            The itemsAppliesValue to set
	 */
	public void setItemsAppliesValue(String[] itemsAppliesValue) {
		this.itemsAppliesValue = itemsAppliesValue;
	}

	/**
	 * Returns the usersAppliesType.
	 * 
	 * @return String[]
	 */
	public String[] getUsersAppliesType() {
		return usersAppliesType;
	}

	/**
	 * Sets the usersAppliesType.
	 * 
	 * @param usersAppliesType
	 *            The usersAppliesType to set
	 */
	public void setUsersAppliesType(String[] usersAppliesType) {
		this.usersAppliesType = usersAppliesType;
	}

	/**
	 * Returns the usersAppliesValue.
	 * 
	 * @return String[]
	 */
	public String[] getUsersAppliesValue() {
		return usersAppliesValue;
	}

	/**
	 * Sets the usersAppliesValue.
	 * 
	 * @param usersAppliesValue
	 *            The usersAppliesValue to set
	 */
	public void setUsersAppliesValue(String[] usersAppliesValue) {
		this.usersAppliesValue = usersAppliesValue;
	}

	/**
	 * Returns the extra1.
	 * 
	 * @return String[]
	 */
	public String[] getExtra1() {
		return extra1;
	}

	/**
	 * Sets the extra1.
	 * 
	 * @param extra1
	 *            The extra1 to set
	 */
	public void setExtra1(String[] extra1) {
		this.extra1 = extra1;
	}

	/**
	 * Returns the extra2.
	 * 
	 * @return String[]
	 */
	public String[] getExtra2() {
		return extra2;
	}

	/**
	 * Sets the extra2.
	 * 
	 * @param extra2
	 *            The extra2 to set
	 */
	public void setExtra2(String[] extra2) {
		this.extra2 = extra2;
	}

	/**
	 * Returns the extra3.
	 * 
	 * @return String[]
	 */
	public String[] getExtra3() {
		return extra3;
	}

	/**
	 * Sets the extra3.
	 * 
	 * @param extra3
	 *            The extra3 to set
	 */
	public void setExtra3(String[] extra3) {
		this.extra3 = extra3;
	}

	/**
	 * Returns the idField.
	 * 
	 * @return String
	 */
	public String getIdField() {
		return idField;
	}

	/**
	 * Sets the idField.
	 * 
	 * @param idField
	 *            The idField to set
	 */
	public void setIdField(String idField) {
		this.idField = idField;
	}

	/**
	 * Returns the parentIDField.
	 * 
	 * @return String
	 */
	public String getParentIDField() {
		return parentIDField;
	}

	/**
	 * Sets the parentIDField.
	 * 
	 * @param parentIDField
	 *            The parentIDField to set
	 */
	public void setParentIDField(String parentIDField) {
		this.parentIDField = parentIDField;
	}

	/**
	 * Returns the fields.
	 * 
	 * @return String[]
	 */
	public String[] getFields() {
		return fields;
	}

	/**
	 * Sets the fields.
	 * 
	 * @param fields
	 *            The fields to set
	 */
	public void setFields(String[] fields) {
		this.fields = fields;
	}

	/**
	 * Returns the fieldLables.
	 * 
	 * @return String[]
	 */
	public String[] getFieldLables() {
		return fieldLables;
	}

	/**
	 * Sets the fieldLables.
	 * 
	 * @param fieldLables
	 *            The fieldLables to set
	 */
	public void setFieldLables(String[] fieldLables) {
		this.fieldLables = fieldLables;
	}

	/**
	 * Returns the displayFields.
	 * 
	 * @return String[]
	 */
	public String[] getDisplayFields() {
		return displayFields;
	}

	/**
	 * Sets the displayFields.
	 * 
	 * @param displayFields
	 *            The displayFields to set
	 */
	public void setDisplayFields(String[] displayFields) {
		this.displayFields = displayFields;
	}

	/**
	 * Returns the cantSortByFields.
	 * 
	 * @return String[]
	 */
	public String[] getCantSortByFields() {
		return cantSortByFields;
	}

	/**
	 * Sets the cantSortByFields.
	 * 
	 * @param cantSortByFields
	 *            The cantSortByFields to set
	 */
	public void setCantSortByFields(String[] cantSortByFields) {
		this.cantSortByFields = cantSortByFields;
	}

	/**
	 * Returns the sortAscOrDesc.
	 * 
	 * @return String
	 */
	public String getSortAscOrDesc() {
		return sortAscOrDesc;
	}

	/**
	 * Sets the sortAscOrDesc.
	 * 
	 * @param sortAscOrDesc
	 *            The sortAscOrDesc to set
	 */
	public void setSortAscOrDesc(String sortAscOrDesc) {
		this.sortAscOrDesc = sortAscOrDesc;
	}

	/**
	 * Returns the sortByString.
	 * 
	 * @return String
	 */
	public String getSortByString() {
		return sortByString;
	}

	/**
	 * Sets the sortByString.
	 * 
	 * @param sortByString
	 *            The sortByString to set
	 */
	public void setSortByString(String sortByString) {
		this.sortByString = sortByString;
	}

	/**
	 * Returns the formAction.
	 * 
	 * @return String
	 */
	public String getFormAction() {
		return formAction;
	}

	/**
	 * Sets the formAction.
	 * 
	 * @param formAction
	 *            The formAction to set
	 */
	public void setFormAction(String formAction) {
		this.formAction = formAction;
	}

	/**
	 * Returns the addFormAction.
	 * 
	 * @return String
	 */
	public String getAddFormAction() {
		return addFormAction;
	}

	/**
	 * Sets the addFormAction.
	 * 
	 * @param addFormAction
	 *            The addFormAction to set
	 */
	public void setAddFormAction(String addFormAction) {
		this.addFormAction = addFormAction;
	}

	/**
	 * Returns the editFormAction.
	 * 
	 * @return String
	 */
	public String getEditFormAction() {
		return editFormAction;
	}

	/**
	 * Sets the editFormAction.
	 * 
	 * @param editFormAction
	 *            The editFormAction to set
	 */
	public void setEditFormAction(String editFormAction) {
		this.editFormAction = editFormAction;
	}

	/**
	 * Returns the editDeleteFormAction.
	 * 
	 * @return String
	 */
	public String getEditDeleteFormAction() {
		return editDeleteFormAction;
	}

	/**
	 * Sets the editDeleteFormAction.
	 * 
	 * @param editDeleteFormAction
	 *            The editDeleteFormAction to set
	 */
	public void setEditDeleteFormAction(String editDeleteFormAction) {
		this.editDeleteFormAction = editDeleteFormAction;
	}

	/**
	 * Returns the skuID.
	 * 
	 * @return String
	 */
	public String getSKUID() {
		// This accessor pair and getSkuID/setSkuID both read and write the one skuID field, so
		// either property name sets the same value.
		return skuID;
	}

	/**
	 * Sets the skuID.
	 * 
	 * @param skuID
	 *            The skuID to set
	 */
	public void setSKUID(String skuID) {
		this.skuID = skuID;
	}

	/**
	 * Returns the discountID.
	 * 
	 * @return String[]
	 */
	public String[] getDiscountID() {
		return discountID;
	}

	/**
	 * Sets the discountID.
	 * 
	 * @param discountID
	 *            The discountID to set
	 */
	public void setDiscountID(String[] discountID) {
		this.discountID = discountID;
	}

	/**
	 * Returns the code.
	 * 
	 * @return String[]
	 */
	public String[] getCode() {
		return code;
	}

	/**
	 * Sets the code.
	 * 
	 * @param code
	 *            The code to set
	 */
	public void setCode(String[] code) {
		this.code = code;
	}
	
	/**
	 * Returns the name.
	 * 
	 * @return String[]
	 */
	public String[] getName() {
		return name;
	}

	/**
	 * Sets the name.
	 * 
	 * @param name
	 *            The name to set
	 */
	public void setName(String[] name) {
		this.name = name;
	}

	/**
	 * Returns the productID.
	 * 
	 * @return String
	 */
	public String getProductID() {
		return productID;
	}

	/**
	 * Sets the productID.
	 * 
	 * @param productID
	 *            The productID to set
	 */
	public void setProductID(String productID) {
		this.productID = productID;
	}

	/**
	 * Returns the skuID.
	 * 
	 * @return String
	 */
	public String getSkuID() {
		return skuID;
	}

	/**
	 * Sets the skuID.
	 * 
	 * @param skuID
	 *            The skuID to set
	 */
	public void setSkuID(String skuID) {
		this.skuID = skuID;
	}

	/**
	 * Returns the childEditAction.
	 * 
	 * @return String
	 */
	public String getChildEditAction() {
		return childEditAction;
	}

	/**
	 * Sets the childEditAction.
	 * 
	 * @param childEditAction
	 *            The childEditAction to set
	 */
	public void setChildEditAction(String childEditAction) {
		this.childEditAction = childEditAction;
	}

	/**
	 * Returns the skuIDs.
	 * 
	 * @return String[]
	 */
	public String[] getSkuIDs() {
		return skuIDs;
	}

	/**
	 * Sets the skuIDs.
	 * 
	 * @param skuIDs
	 *            The skuIDs to set
	 */
	public void setSkuIDs(String[] skuIDs) {
		this.skuIDs = skuIDs;
	}

	/**
	 * Returns the orderItemID.
	 * 
	 * @return String[]
	 */
	public String[] getOrderItemID() {
		return orderItemID;
	}

	/**
	 * Sets the orderItemID.
	 * 
	 * @param orderItemID
	 *            The orderItemID to set
	 */
	public void setOrderItemID(String[] orderItemID) {
		this.orderItemID = orderItemID;
	}

	/**
	 * This method takes in the current request and sets the properties of this
	 * object accordingly. This method is usually used for setting the form data
	 * on the Form Bean.
	 * 
	 * @param request
	 *            The current page request.
	 */
	public void setProperties(HttpServletRequest request) {
		// The branches below read parentIDField as it stands after the base population of the
		// form.
		super.setProperties(request);

		// Handle scenarios where this object is a child of a many to many
		// child. The following call is used when productID or skuID fields
		// are available.
		if (this.getParentIDField() != null
				&& (this.getParentIDField().equals("skuID") || this.getParentIDField().equals("productID"))) {
			// A productID parent is routed through the same SKU-to-discount link as a skuID
			// parent, keyed by skuImplementer and skuDiscountImplementer.
			this.setParentKey("skuImplementer");
			this.setManyToManyKey("skuDiscountImplementer");
			this.setManyToManyProp("skuDiscounts");
			// The many-to-many class is given as a fully qualified name in a string, so it has to
			// be changed by hand if SKUDiscount is renamed or moved.
			this.setManyToManyClass("com.dalsara.commerce.businessobjects.product.SKUDiscount");
			this.setParentProperty("sku");
		}

		// When the parent is a product, join the many to many parent and
		// prepend the SKUs column.
		if (this.getParentIDField() != null
				&& this.getParentIDField().equals("productID")) {
			// A productID parent matches both branches. The block above sets the SKU many-to-many
			// keys, and this one adds the join and the SKUs column on top of them. A skuID parent
			// gets only the keys.
			this.setJoinManyToManyParent("true");
			// The same value is prepended to fields, fieldLables, displayFields and
			// cantSortByFields, so the parallel arrays stay matched by position. For example,
			// "skus" pairs with "SKUs", and "discountID" with "Discount ID" moves to the second
			// slot.
			this.setFields(arrayPrepend(this.getFields(), "skus"));
			// fields and fieldLables are read by position, both 24 entries long by default. Entry
			// 11 "reward" pairs with "Reward Amount", so any change to one array must be mirrored
			// in the other.
			this.setFieldLables(arrayPrepend(this.getFieldLables(),
					"SKUs"));
			this.setDisplayFields(arrayPrepend(this
					.getDisplayFields(), "skus"));
			// The SKUs column is shown but listed as not sortable, like description.
			this.setCantSortByFields(arrayPrepend(this
					.getCantSortByFields(), "skus"));

		}

	}

	/**
	 * This method is used for doing simple validation such as validation for a
	 * string being empty etc.
	 * 
	 * @param mapping
	 * @param request
	 * @return ActionErrors
	 */
	public ActionErrors validate(ActionMapping mapping,
			HttpServletRequest request) {
		if (log.isDebugEnabled()) {
			log.debug("Starting validation.");
		}
		// Errors collect across all records instead of stopping at the first one.
		ActionErrors errors = new ActionErrors();

		// Call setProperties to set the properties on this object.
		this.setProperties(request);

		// Check required fields and check input fields for unsafe characters.
		if (this.getDiscountID() != null) {
			// Records are counted by discountID entries. When discountID is null, nothing is
			// checked and the returned errors are empty. The other arrays are indexed in step with
			// it, entry i belonging to record i.
			for (int i = 0; i < this.getDiscountID().length; i++) {

				// A field is checked only when its name appears in displayFields, by exact string
				// match. A field left out of that array is not validated here, even if it is
				// submitted.
				if (Arrays.asList(this.getDisplayFields()).contains("code")) {
					// A missing entry counts the same as an empty one. The length test comes
					// first, so the index is read only when the entry exists.
					if (this.getCode() == null || this.getCode().length < i + 1
							|| this.getCode()[i] == null
							|| this.getCode()[i].equals("")) {
						// Errors are added per record, so two records without a code give two
						// identical "Code" required messages.
						errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage(
								"errors.required", "Code"));
					} else if (this.containsUnsafeCharacter(this.getCode()[i],
							request) != null) {
						// A non-null result from containsUnsafeCharacter means a character was
						// found, and that result becomes the second message argument. The method
						// is called again here to get it.
						errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage(
								"errors.unsafeCharacter",
								"The code " + this.getCode()[i], this
										.containsUnsafeCharacter(
												this.getCode()[i], request)));
					}
				}
				
				// The coupon code is optional. An empty or null value passes, and only unsafe
				// characters are reported.
				if (Arrays.asList(this.getDisplayFields()).contains("couponCode")
						&& this.getCouponCode()[i] != null
						&& !this.getCouponCode()[i].equals("")
						&& this.containsUnsafeCharacter(this.getCouponCode()[i], request) != null) {
					errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage(
							"errors.unsafeCharacter",
							"The coupon code " + this.getCouponCode()[i], this
									.containsUnsafeCharacter(
											this.getCouponCode()[i], request)));
				}

				// Only presence is required for isActive; its value is not interpreted here.
				if (Arrays.asList(this.getDisplayFields()).contains("isActive")
						&& (this.getIsActive() == null || this.getIsActive().length < i + 1
								|| this.getIsActive()[i] == null || this
								.getIsActive()[i].equals(""))) {
					errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage(
							"errors.required", "Active?"));
				}

				// Same presence rule as isActive, reported under the label "Times Per Customer?".
				if (Arrays.asList(this.getDisplayFields()).contains(
						"isTimesPerCustomer")
						&& (this.getIsTimesPerCustomer() == null || this.getIsTimesPerCustomer().length < i + 1
								|| this.getIsTimesPerCustomer()[i] == null || this
								.getIsTimesPerCustomer()[i].equals(""))) {
					errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage(
							"errors.required", "Times Per Customer?"));
				}

				// Same presence rule, reported under the label "Discount Order".
				if (Arrays.asList(this.getDisplayFields()).contains(
						"discountOrder")
						&& (this.getDiscountOrder() == null || this.getDiscountOrder().length < i + 1
								|| this.getDiscountOrder()[i] == null || this
								.getDiscountOrder()[i].equals(""))) {
					errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage(
							"errors.required", "Discount Order"));
				}

			}
		}

		// An empty ActionErrors means the submission passed, and Struts goes on to the action.
		return errors;
	}
}
