/*
 * Carries one discount's fields for both add and edit, all as Strings bound from the request.
 * validate runs the id, code and name check through ProductAddEditForm's shared helper, requires a
 * reward type, and when reward is empty copies the value from the field for that type
 * (rewardAmount, rewardPercentage or rewardItemsForFree) into reward; splitValues copies it back
 * out. The actions send reward on to DiscountProcessor, so a reward typed into one of the three
 * inputs only reaches them once validate has run.
 */
package com.dalsara.commerce.administrator.product;

import com.dalsara.commerce.administrator.core.BaseAdministratorForm;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * Form for the Add New and Edit Discount idiom. productID and skuID only carry the parent context;
 * the reward is entered in the field of its type and stored in reward.
 */
public class DiscountAddEditForm extends BaseAdministratorForm {
	private static final long serialVersionUID = 2286415987404937195L;
	static Log log = LogFactory.getLog(DiscountAddEditForm.class);

	private String discountID = null;
	private String productID = null;
	private String skuID = null;
	private String parentName = null;
	private String code = null;
	private String name = null;
	private String description = null;
	private String couponCode = null;
	/**
	 * A new discount defaults to active and not limited per customer.
	 */
	private String isActive = "true";
	private String isTimesPerCustomer = "false";
	private String startDate = null;
	private String expirationDate = null;
	private String maxTimesUsed = null;
	/**
	 * A new discount starts with zero uses and order 0.
	 */
	private String timesUsed = "0";
	private String discountOrder = "0";
	private String itemsAppliesType = null;
	private String itemsAppliesValue = null;
	private String usersAppliesType = null;
	private String usersAppliesValue = null;
	private String cartItemsType = null;
	private String cartItemsValue = null;
	/**
	 * Defaults to "[percentage]", so a fresh form selects the percentage input; the brackets are
	 * part of the value that validate and splitValues compare against.
	 */
	private String rewardType = "[percentage]";
	/**
	 * The single stored reward value; the three typed fields below only feed it according to
	 * rewardType.
	 */
	private String reward = null;
	private String rewardAmount = null;
	private String rewardPercentage = null;
	private String rewardItemsForFree = null;
	private String extra1 = null;
	private String extra2 = null;
	private String extra3 = null;

	public String getDiscountID() { return discountID; }
	public void setDiscountID(String discountID) { this.discountID = discountID; }
	public String getProductID() { return productID; }
	public void setProductID(String productID) { this.productID = productID; }
	public String getSkuID() { return skuID; }
	public void setSkuID(String skuID) { this.skuID = skuID; }
	public String getParentName() { return parentName; }
	public void setParentName(String parentName) { this.parentName = parentName; }
	public String getCode() { return code; }
	public void setCode(String code) { this.code = code; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }
	public String getCouponCode() { return couponCode; }
	public void setCouponCode(String couponCode) { this.couponCode = couponCode; }
	public String getIsActive() { return isActive; }
	public void setIsActive(String isActive) { this.isActive = isActive; }
	public String getIsTimesPerCustomer() { return isTimesPerCustomer; }
	public void setIsTimesPerCustomer(String isTimesPerCustomer) { this.isTimesPerCustomer = isTimesPerCustomer; }
	public String getStartDate() { return startDate; }
	public void setStartDate(String startDate) { this.startDate = startDate; }
	public String getExpirationDate() { return expirationDate; }
	public void setExpirationDate(String expirationDate) { this.expirationDate = expirationDate; }
	public String getMaxTimesUsed() { return maxTimesUsed; }
	public void setMaxTimesUsed(String maxTimesUsed) { this.maxTimesUsed = maxTimesUsed; }
	public String getTimesUsed() { return timesUsed; }
	public void setTimesUsed(String timesUsed) { this.timesUsed = timesUsed; }
	public String getDiscountOrder() { return discountOrder; }
	public void setDiscountOrder(String discountOrder) { this.discountOrder = discountOrder; }
	public String getItemsAppliesType() { return itemsAppliesType; }
	public void setItemsAppliesType(String itemsAppliesType) { this.itemsAppliesType = itemsAppliesType; }
	public String getItemsAppliesValue() { return itemsAppliesValue; }
	public void setItemsAppliesValue(String itemsAppliesValue) { this.itemsAppliesValue = itemsAppliesValue; }
	public String getUsersAppliesType() { return usersAppliesType; }
	public void setUsersAppliesType(String usersAppliesType) { this.usersAppliesType = usersAppliesType; }
	public String getUsersAppliesValue() { return usersAppliesValue; }
	public void setUsersAppliesValue(String usersAppliesValue) { this.usersAppliesValue = usersAppliesValue; }
	public String getCartItemsType() { return cartItemsType; }
	public void setCartItemsType(String cartItemsType) { this.cartItemsType = cartItemsType; }
	public String getCartItemsValue() { return cartItemsValue; }
	public void setCartItemsValue(String cartItemsValue) { this.cartItemsValue = cartItemsValue; }
	public String getRewardType() { return rewardType; }
	public void setRewardType(String rewardType) { this.rewardType = rewardType; }
	public String getReward() { return reward; }
	public void setReward(String reward) { this.reward = reward; }
	public String getRewardAmount() { return rewardAmount; }
	public void setRewardAmount(String rewardAmount) { this.rewardAmount = rewardAmount; }
	public String getRewardPercentage() { return rewardPercentage; }
	public void setRewardPercentage(String rewardPercentage) { this.rewardPercentage = rewardPercentage; }
	public String getRewardItemsForFree() { return rewardItemsForFree; }
	public void setRewardItemsForFree(String rewardItemsForFree) { this.rewardItemsForFree = rewardItemsForFree; }
	public String getExtra1() { return extra1; }
	public void setExtra1(String extra1) { this.extra1 = extra1; }
	public String getExtra2() { return extra2; }
	public void setExtra2(String extra2) { this.extra2 = extra2; }
	public String getExtra3() { return extra3; }
	public void setExtra3(String extra3) { this.extra3 = extra3; }

	/**
	 * This validates the fields and sets up the form for use. The reward of the chosen type is
	 * copied into reward, as in DiscountRangeAddEditForm.
	 */
	@Override
	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
		if (log.isDebugEnabled()) {
			log.debug("Starting validation.");
		}

		// Must come first: it sets the form up for this request, including the error list that the
		// checks below add to and return.
		initializeProperties(mapping, request);

		// Shared id, code and name checks from ProductAddEditForm, run on this form's values with
		// the label naming the identifying fields.
		ProductAddEditForm.validateIdCodeName(this, getDiscountID(), getCode(), getName(), "discountID or code", false, request);

		// A missing reward type stops the reward checks: only one "Reward Option" error is added
		// and reward is left as it was.
		if (addingAndFieldIsBlank(getRewardType()) || editingAndFieldIsBeingEmptiedOut(getRewardType())) {
			getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.required", "Reward Option"));
		} else if (getReward() == null || getReward().equals("")) {
			// Example: rewardType "[amount]" with rewardAmount "5" and no reward gives reward "5";
			// with rewardAmount blank, a "Reward Amount" required error is added instead.
			if ("[amount]".equals(getRewardType())) {
				if (addingAndFieldIsBlank(getRewardAmount()) || editingAndFieldIsBeingEmptiedOut(getRewardAmount())) {
					getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.required", "Reward Amount"));
				} else {
					setReward(getRewardAmount());
				}
			} else if ("[percentage]".equals(getRewardType())) {
				if (addingAndFieldIsBlank(getRewardPercentage()) || editingAndFieldIsBeingEmptiedOut(getRewardPercentage())) {
					getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.required", "Reward Percentage"));
				} else {
					setReward(getRewardPercentage());
				}
			} else if ("[itemsForFree]".equals(getRewardType())) {
				if (addingAndFieldIsBlank(getRewardItemsForFree()) || editingAndFieldIsBeingEmptiedOut(getRewardItemsForFree())) {
					getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.required", "Number of items for free"));
				} else {
					setReward(getRewardItemsForFree());
				}
			}
		}

		// Returns the form's shared error list, which also holds any errors the id, code and name
		// check added above.
		return getErrors();
	}

	/**
	 * Reverse of the merge in validate(): puts reward into the one field matching rewardType, so
	 * the edit page shows it in the right input.
	 */
	public void splitValues() {
		// A null rewardType leaves every typed field untouched, as does an unknown one. Example:
		// rewardType "[percentage]" with reward "10" sets rewardPercentage to "10" and keeps
		// rewardAmount as it was.
		if (getRewardType() != null) {
			if (getRewardType().equals("[amount]")) {
				setRewardAmount(getReward());
			} else if (getRewardType().equals("[percentage]")) {
				setRewardPercentage(getReward());
			} else if (getRewardType().equals("[itemsForFree]")) {
				setRewardItemsForFree(getReward());
			}
		}
	}
}
