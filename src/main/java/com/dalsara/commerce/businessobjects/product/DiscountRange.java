/*
 * Describes one tier of a discount, a floor-to-ceiling band with its own reward type and value.
 * The owning discount is reachable both as an object and as an int ID. Floor, ceiling and reward
 * are boxed Doubles and so may be null.
 */
package com.dalsara.commerce.businessobjects.product;

import com.dalsara.commerce.businessobjects.core.BusinessObject;

import org.hibernate.envers.AuditTable;
import org.hibernate.envers.Audited;

@Audited
@AuditTable( value="AudDiscountRange" ) 
public interface DiscountRange
	extends BusinessObject {
	    
	   
    public Double getReward();
        
    public void setReward(Double reward);
        
    public String getRewardType();
        
    public void setRewardType(String rewardType);
	    
	 
    /**
     * The interface sets no rule on how floor and ceiling relate or whether either bound is
     * inclusive; that is left to whatever code reads them.
     */
    public Double getCeiling();
        
    public void setCeiling(Double ceiling);
        
    public Discount getDiscount();
        
    public void setDiscount(Discount discount);
        
    public int getDiscountID();
        
    public void setDiscountID(int discountID);
        
    public int getDiscountRangeID();
        
    public void setDiscountRangeID(int discountRangeID);
        
    public Double getFloor();
        
    public void setFloor(Double floor);
        
    public boolean getIsActive();  
    
    public void setIsActive(boolean isActive); 

}
