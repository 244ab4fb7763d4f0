/*
 * Stores one discount range as a plain bean. The setters store values without checks, and the
 * owning discount is held as an ID and an object kept independently. Envers audits it into the
 * "AudDiscountRange" table.
 */
package com.dalsara.commerce.businessobjects.product;

import com.dalsara.commerce.businessobjects.core.BaseBusinessObject;

import java.io.Serializable;

import org.hibernate.envers.AuditTable;
import org.hibernate.envers.Audited;

@Audited
@AuditTable( value="AudDiscountRange" ) 
public class DiscountRangeBean
	extends BaseBusinessObject
	implements DiscountRange,Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized instances compatible; changing it breaks reading
	 * earlier streams.
	 */
	private static final long serialVersionUID = 6892250037420953666L;

	
	private int discountRangeID = 0;
    /**
     * discountID and discount are separate fields. Setting the Discount object leaves discountID
     * at its old value, 0 by default.
     */
    private int discountID = 0;
    private Discount discount = null;
	private String rewardType = null;
	private Double reward = null;
	/**
	 * Both bounds and the reward start as null, so a fresh range must be filled in before any
	 * numeric comparison unboxes them.
	 */
	private Double floor = null;
	private Double ceiling = null;
	private boolean isActive = true;

	@Override
    public Double getCeiling() {
    	return ceiling;
    }
	@Override
    public void setCeiling(Double ceiling) {
    	this.ceiling = ceiling;
    }
	@Override
    public Discount getDiscount() {
        return discount;
    }
	@Override
    public void setDiscount(Discount discount) {
        this.discount = discount;
    }
    
	@Override
    public int getDiscountID() {
        return discountID;
    }
        
	@Override
    public void setDiscountID(int discountID) {
        this.discountID = discountID;
    }
    
	@Override
    public int getDiscountRangeID() {
        return discountRangeID;
    }
        
	@Override
    public void setDiscountRangeID(int discountRangeID) {
        this.discountRangeID = discountRangeID;
    }

	@Override
    public Double getFloor() {
    	return floor;
    }
	/**
	 * Any value is stored, including null or one above the current ceiling. No ordering between
	 * floor and ceiling is enforced here.
	 */
	@Override
    public void setFloor(Double floor) {
    	this.floor = floor;
    }
	@Override
    public boolean getIsActive() {
        return isActive;
    }
	@Override
    public void setIsActive(boolean isActive) {
        this.isActive = isActive;
    }
        
	@Override
    public Double getReward() {
        return reward;
    }
        
	@Override
    public void setReward(Double reward) {
        this.reward = reward;
    }
        
	@Override
    public String getRewardType() {
        return rewardType;
    }
        
	@Override
    public void setRewardType(String rewardType) {
        this.rewardType = rewardType;
    }

}
