/*
 * Describes a discount: who and which items it applies to, cart conditions, the reward, coupon
 * code, validity dates and usage limits. It also carries per-order working values such as the
 * linked order item, the order items and quantity, amount and weight totals. Restriction and
 * reward kinds are free-form String type/value pairs, and dates are Strings, so their format and
 * allowed values are set by implementations and callers, not enforced here.
 */
package com.dalsara.commerce.businessobjects.product;

import com.dalsara.commerce.businessobjects.core.BusinessObject;
import com.dalsara.commerce.businessobjects.order.OrderItem;

import java.util.Collection;
import java.util.Map;

import org.hibernate.envers.AuditTable;
import org.hibernate.envers.Audited;

@Audited
@AuditTable( value="AudDiscount" ) 
public interface Discount extends BusinessObject {
	
	public String getCouponCode();
	public void setCouponCode(String couponCode);
	
    /**
     * This flag is a boolean primitive, so it always has a value, while maxTimesUsed and timesUsed
     * are Integers that may be null.
     */
    public boolean getIsTimesPerCustomer();
    public void setIsTimesPerCustomer(boolean isTimesPerCustomer);

	public String getItemsAppliesType();
	public void setItemsAppliesType(String restrictionType);
    
    public String getItemsAppliesValue();
    public void setItemsAppliesValue(String restrictionValue);
    
    
    public String getUsersAppliesType();
    public void setUsersAppliesType(String restrictionType);
    
    public String getUsersAppliesValue();
    public void setUsersAppliesValue(String restrictionValue);
    
    
	public String getCartItemsType();
	public void setCartItemsType(String restrictionType);
    
    public String getCartItemsValue();
    public void setCartItemsValue(String restrictionValue);
    
    
    /**
     * reward is a Double object. A caller that unboxes it to double while it is null gets a
     * NullPointerException.
     */
    public Double getReward();
    public void setReward(Double reward);
    
    public String getRewardType();
	public void setRewardType(String rewardType);
    
	
    /**
     * Two setters, setActive and setIsActive, are declared for the same active flag, and only
     * getIsActive reads it.
     */
    public void setActive(boolean isActive);
    public String getCode();
        
    public void setCode(String code);
        
    public String getDescription();
        
    public void setDescription(String description);
        
    public int getDiscountID();
        
    public void setDiscountID(int discountID);
    
    public int getDiscountOrder();
    
    public void setDiscountOrder(int discountOrder);
        
    /**
     * Start and expiration dates are exchanged as Strings, so comparing them by date needs parsing
     * that this interface does not supply.
     */
    public String getExpirationDate();
        
    public void setExpirationDate(String expirationDate);
    
    public String getExtra1();
    
    public void setExtra1(String extra1);
    
    public String getExtra2();
        
    public void setExtra2(String extra2);
    
    public String getExtra3();
        
    public void setExtra3(String extra3);
        
    public boolean getIsActive();
        
    public void setIsActive(boolean isActive);
        
    /**
     * Both usage counters are Integers, so null is a possible value distinct from 0 and must be
     * handled before arithmetic.
     */
    public Integer getMaxTimesUsed();
       
    public void setMaxTimesUsed(Integer maxTimesUsed);
        
    public String getName();
        
    public void setName(String name);
        
    public String getStartDate();
     
    public void setStartDate(String startDate);

	public Integer getTimesUsed();
	
	public void setTimesUsed(Integer timesUsed);
	
    public Integer getOrderItemID();
    
    public void setOrderItemID(Integer orderItemID);
    
    public OrderItem getOrderItem();
    
    public void setOrderItem(OrderItem orderItem);

    public Collection getSkuDiscounts();
    
    public void setSkuDiscounts(Collection skuDiscounts);
    
    public Collection getDiscountRanges();
    
    public void setDiscountRanges(Collection discountRanges);
    
    public Collection getOrderItems();
    
    public void setOrderItems(Collection orderItems);
    
    /**
     * The totals are boxed types with setters only. Nothing in the interface computes them from
     * getOrderItems.
     */
    public Integer getTotalQuantity();
    
    public void setTotalQuantity(Integer totalQuantity);
    
    public Double getTotalAmount();
    
    public void setTotalAmount(Double totalAmount);
    
    public Double getTotalWeight();
    
    public void setTotalWeight(Double totalWeight);
    
    public Map getDiscountInformation();
    
    public void setDiscountInformation(Map discountInformation);


}
