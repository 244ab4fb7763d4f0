/*
 * Holds the text fields of the discount range add and edit pages and checks them when the form is
 * submitted. The reward is kept two ways: as one combined reward value, and as three per-type
 * fields for amount, percentage and items for free. validate() copies the field that matches
 * rewardType into reward. splitValues() copies reward back into the matching field, so the two
 * methods are inverses. DiscountRangeEditAction sends reward onward after validation, and
 * DiscountRangeEditFormAction calls splitValues() right after copying a stored record into the
 * form.
 */
package com.dalsara.commerce.administrator.product;

import com.dalsara.commerce.administrator.core.BaseAdministratorForm;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * Corresponds to a form for adding and editing discount ranges
 *
 */
public class DiscountRangeAddEditForm extends BaseAdministratorForm{

    private static final long serialVersionUID = 4402191276530023234L;

    static Log log = LogFactory.getLog(DiscountRangeAddEditForm.class);

    private String discountRangeID = null;
    private String productID = null;
    private String skuID = null;
    private String discountID = null;
    private String parentName = null;
    /**
     * A fresh form has rewardType "[percentage]"; the only types acted on anywhere here are the
     * three bracketed strings compared in validate() and splitValues().
     */
    private String rewardType = "[percentage]";
    private String rewardAmount = null;
    private String rewardPercentage = null;
    private String rewardItemsForFree = null;
    private String reward = null;
    private String floor = null;
    /**
     * A new form starts with ceiling "0" and isActive "true" rather than null, unlike the other
     * fields.
     */
    private String ceiling = "0";
    private String isActive = "true";

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public String getCeiling() {
        return ceiling;
    }

    public void setCeiling(String ceiling) {
            this.ceiling = ceiling;
    }

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public String getSkuID() {
        return skuID;
    }

    public void setSkuID(String skuID) {
        this.skuID = skuID;
    }

    public String getDiscountID() {
        return discountID;
    }

    public void setDiscountID(String discountID) {
        this.discountID = discountID;
    }

    public String getDiscountRangeID() {
        return discountRangeID;
    }

    public void setDiscountRangeID(String discountRangeID) {
        this.discountRangeID = discountRangeID;
    }

    public String getFloor() {
        return floor;
    }

    public void setFloor(String floor) {
            this.floor = floor;
    }

    public String getIsActive() {
        return isActive;
    }

    public void setIsActive(String isActive) {
        this.isActive = isActive;
    }

    public String getReward() {
        return reward;
    }

    public void setReward(String reward) {
        this.reward = reward;
    }

    public String getRewardType() {
        return rewardType;
    }

    public void setRewardType(String rewardType) {
        this.rewardType = rewardType;
    }

    public String getRewardAmount() {
        return rewardAmount;
    }

    public void setRewardAmount(String rewardAmount) {
        this.rewardAmount = rewardAmount;
    }

    public String getRewardPercentage() {
        return rewardPercentage;
    }

    public void setRewardPercentage(String rewardPercentage) {
        this.rewardPercentage = rewardPercentage;
    }

    public String getRewardItemsForFree() {
        return rewardItemsForFree;
    }

    public void setRewardItemsForFree(String rewardItemsForFree) {
        this.rewardItemsForFree = rewardItemsForFree;
    }

    /**
     * Called when you submit the form - validates all the fields are completed
     */
    @Override
    public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {

        if (log.isDebugEnabled()) {
            log.debug("Starting validation.");
        }

        // initializeProperties is handed this mapping and request before getErrors(),
        // addingNewRecord() and the other inherited checks below are called.
        initializeProperties(mapping, request);

        // Discount Range ID - throw a system error because this should be generated
        if (!addingNewRecord()) {
            if (StringUtils.isEmpty(getDiscountRangeID())) {
                    getErrors().add(ActionMessages.GLOBAL_MESSAGE,
                    new ActionMessage("errors.required", "discountRangeID"));
            }
        }

        // The parent discount ID is tested with the same inherited add/edit pair used for the
        // reward fields, so what counts as missing depends on whether the record is being added or
        // edited.
        if (addingAndFieldIsBlank(getDiscountID()) || editingAndFieldIsBeingEmptiedOut(getDiscountID())) {
            getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.required", "Parent discount ID"));
	}


	// A missing reward type adds its error and skips every other reward check, because the
	// derivation below sits in the else branch.
	if (addingAndFieldIsBlank(getRewardType()) || editingAndFieldIsBeingEmptiedOut(getRewardType())) {
            getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.required", "Reward Option"));
	}
        else if (getReward() == null || getReward().equals("")) {
            // reward is only derived when it is null or empty; a non-empty reward is kept and the
            // per-type fields are neither checked nor copied. Example: rewardType "[amount]",
            // rewardAmount "5" and an empty reward sets reward to "5". With rewardAmount blank on
            // an add, "Reward Amount" is reported and reward stays empty. A type matching none of
            // the three strings adds no error and leaves reward empty.
            if (getRewardType().equals("[amount]")) {
                if (addingAndFieldIsBlank(getRewardAmount()) || editingAndFieldIsBeingEmptiedOut(getRewardAmount())) {
                    getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.required", "Reward Amount"));
                }
                else {
                    setReward(getRewardAmount());
                }
            }
            else if (getRewardType().equals("[percentage]")) {
                if (addingAndFieldIsBlank(getRewardPercentage()) || editingAndFieldIsBeingEmptiedOut(getRewardPercentage())) {
                    getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.required", "Reward Percentage"));
                }
                else {
                    setReward(getRewardPercentage());
                }
            }
            else if (getRewardType().equals("[itemsForFree]")) {
                if (addingAndFieldIsBlank(getRewardItemsForFree()) || editingAndFieldIsBeingEmptiedOut(getRewardItemsForFree())) {
                    getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.required", "Number of items for free"));
                }
                else {
                    setReward(getRewardItemsForFree());
                }
            }
        }


        // Struts treats an empty ActionErrors as a pass, so the action runs only if nothing was
        // added above.
        return getErrors();

    }

    /**
     * Puts reward into the one per-type field that rewardType names and leaves the other two
     * untouched; a null or unrecognised type changes nothing. Example: type "[itemsForFree]" with
     * reward "2" sets rewardItemsForFree to "2".
     */
    public void splitValues() {
        if (getRewardType() != null) {
            if (getRewardType().equals("[amount]")) {
                setRewardAmount(getReward());
            }
            else if (getRewardType().equals("[percentage]")) {
                setRewardPercentage(getReward());
            }
            else if (getRewardType().equals("[itemsForFree]")) {
                setRewardItemsForFree(getReward());
            }

        }

    }

}
