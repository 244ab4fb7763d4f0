/*
 * Stores one discount's rules and per-order working values as a plain bean. Each setter overwrites
 * a single field without checks. The exception is the active flag, which two setters share. Totals
 * and the information map start as zero and an empty HashMap, so they are non-null until a caller
 * sets null. Other objects and collections start as null. Envers audits the class into the
 * "AudDiscount" table.
 */
package com.dalsara.commerce.businessobjects.product;

import com.dalsara.commerce.businessobjects.core.BaseBusinessObject;
import com.dalsara.commerce.businessobjects.order.OrderItem;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.hibernate.envers.AuditTable;
import org.hibernate.envers.Audited;

@Audited
@AuditTable( value="AudDiscount" ) 
public class DiscountBean
	extends BaseBusinessObject
	implements Discount,Serializable {

	/**
	 * The serialVersionUID is fixed so serialized instances stay readable. Changing it makes
	 * earlier streams fail to deserialize.
	 */
	private static final long serialVersionUID = -9201592616051778757L;

	
	/**
	 * 0 stands for an unassigned ID, since the primitive int cannot be null.
	 */
	private int discountID = 0;
    private String name = null;
    private String code = null;
    private String description = null;
    /**
     * A new discount is active by default.
     */
    private boolean isActive = true;
    /**
     * Each restriction is a type/value pair of Strings, and all six start as null. The bean never
     * checks that a type has a matching value.
     */
    private String usersAppliesType = null;
    private String usersAppliesValue = null;
    private String itemsAppliesType = null;
    private String itemsAppliesValue = null;
    private String cartItemsType = null;
    private String cartItemsValue = null;
    private String rewardType = null;
    /**
     * reward starts as null, so getReward returns null until set and must not be unboxed before
     * then.
     */
    private Double reward = null;
    private String couponCode = null;
    /**
     * Dates are kept as Strings with no parsing or ordering check, so a start date later than the
     * expiration date is stored without complaint.
     */
    private String startDate = null;
    private String expirationDate = null;
	/**
	 * timesUsed and maxTimesUsed start as null rather than 0. A comparison such as timesUsed <
	 * maxTimesUsed would throw on unboxing until both are set.
	 */
	private Integer timesUsed = null;


	private Integer maxTimesUsed = null;
    /**
     * This flag defaults to true.
     */
    private boolean isTimesPerCustomer = true;
    /**
     * The order item is held both as an Integer ID and as an object. Setting one does not update
     * the other.
     */
    private Integer orderItemID = null;
    private OrderItem orderItem = null;
    /**
     * 0 is the default ordering value for a new discount.
     */
    private int discountOrder = 0;
    
    private String extra1 = null;
    private String extra2 = null;
    private String extra3 = null;
    
    /**
     * These collections are null until assigned; getters return null, not an empty collection.
     */
    private Collection skuDiscounts = null;
    
    private Collection discountRanges = null;

    private Collection orderItems;
    
    /**
     * Totals start at zero, so a fresh bean's getTotalQuantity returns 0 and getTotalAmount and
     * getTotalWeight return 0.0, never null, until a setter passes null.
     */
    private Integer totalQuantity = new Integer(0);
	private Double totalAmount = new Double(0);
    private Double totalWeight = new Double(0);
	/**
	 * Unlike the other collections, this map exists from construction. Callers can put entries
	 * into getDiscountInformation straight away.
	 */
	private Map discountInformation = new HashMap();


@Override
public String getCouponCode() {
	return couponCode;
}

@Override
public void setCouponCode(String couponCode) {
	this.couponCode = couponCode;
}



@Override
public boolean getIsTimesPerCustomer() {
	return isTimesPerCustomer;
}

@Override
public void setIsTimesPerCustomer(boolean isTimesPerCustomer) {
	this.isTimesPerCustomer = isTimesPerCustomer;
}


@Override
public String getItemsAppliesType() {
	return itemsAppliesType;
}

@Override
public void setItemsAppliesType(String itemsAppliesType) {
	this.itemsAppliesType = itemsAppliesType;
}

@Override
public String getItemsAppliesValue() {
	return itemsAppliesValue;
}

@Override
public void setItemsAppliesValue(String itemsAppliesValue) {
	this.itemsAppliesValue = itemsAppliesValue;
}

@Override
public String getUsersAppliesType() {
	return usersAppliesType;
}

@Override
public void setUsersAppliesType(String usersAppliesType) {
	this.usersAppliesType = usersAppliesType;
}

@Override
public String getUsersAppliesValue() {
	return usersAppliesValue;
}

@Override
public void setUsersAppliesValue(String usersAppliesValue) {
	this.usersAppliesValue = usersAppliesValue;
}

@Override
public String getCartItemsType() {
	return cartItemsType;
}

@Override
public void setCartItemsType(String cartItemsType) {
	this.cartItemsType = cartItemsType;
}

@Override
public String getCartItemsValue() {
	return cartItemsValue;
}

@Override
public void setCartItemsValue(String cartItemsValue) {
	this.cartItemsValue = cartItemsValue;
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
    
	/**
	 * This setter and setIsActive write the same field, so whichever is called last decides the
	 * flag.
	 */
	@Override
    public void setActive(boolean isActive) {
        this.isActive = isActive;
    }
	@Override
    public String getCode() {
        return code;
    }
        
	@Override
    public void setCode(String code) {
        this.code = code;
    }
        
	@Override
    public String getDescription() {
        return description;
    }
        
	@Override
    public void setDescription(String description) {
        this.description = description;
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
    public int getDiscountOrder() {
        return discountOrder;
    }
    
	@Override
    public void setDiscountOrder(int discountOrder) {
        this.discountOrder = discountOrder;
    }
        
	@Override
    public String getExpirationDate() {
        return expirationDate;
    }
        
	@Override
    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }
    
	@Override
    public String getExtra1() {
        return extra1;
    }
    
	@Override
    public void setExtra1(String extra1) {
        this.extra1 = extra1;
    }
    
	@Override
    public String getExtra2() {
        return extra2;
    }
        
	@Override
    public void setExtra2(String extra2) {
        this.extra2 = extra2;
    }
    
	@Override
    public String getExtra3() {
        return extra3;
    }
        
	@Override
    public void setExtra3(String extra3) {
        this.extra3 = extra3;
    }
        
	@Override
    public boolean getIsActive() {
        return isActive;
    }
        
	/**
	 * This setter shares the isActive field with setActive.
	 */
	@Override
    public void setIsActive(boolean isActive) {
        this.isActive = isActive;
    }
        
	@Override
    public Integer getMaxTimesUsed() {
        return maxTimesUsed;
    }
       
	@Override
    public void setMaxTimesUsed(Integer maxTimesUsed) {
        this.maxTimesUsed = maxTimesUsed;
    }
        
	@Override
    public String getName() {
        return name;
    }
        
	@Override
    public void setName(String name) {
        this.name = name;
    }
        
	@Override
    public String getStartDate() {
        return startDate;
    }
     
	@Override
    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

	@Override
	public Integer getTimesUsed() {
		return timesUsed;
	}
	
	@Override
	public void setTimesUsed(Integer timesUsed) {
		this.timesUsed = timesUsed;
	}
	
   
	@Override
	public Integer getOrderItemID() {
		return this.orderItemID;
	}
	
	@Override
	public void setOrderItemID(Integer orderItemID) {
		this.orderItemID = orderItemID;
	}
    
	@Override
	public OrderItem getOrderItem() {
		return this.orderItem;
	}
    
	@Override
	public void setOrderItem(OrderItem orderItem) {
		this.orderItem = orderItem;
	}

	@Override
    public Collection getSkuDiscounts() {
    	return skuDiscounts;
    }
    
	@Override
    public void setSkuDiscounts(Collection skuDiscounts) {
        this.skuDiscounts = skuDiscounts;
    }

	@Override
	public Collection getDiscountRanges() {
		return discountRanges;
	}

	@Override
	public void setDiscountRanges(Collection discountRanges) {
		this.discountRanges = discountRanges;
	}

	@Override
	public Collection getOrderItems() {
		return orderItems;
	}

	@Override
	public void setOrderItems(Collection orderItems) {
		this.orderItems = orderItems;
	}

	@Override
	public Integer getTotalQuantity() {
		return totalQuantity;
	}

	/**
	 * A null is stored as is, which replaces the zero default and makes later unboxing throw.
	 */
	@Override
	public void setTotalQuantity(Integer totalQuantity) {
		this.totalQuantity = totalQuantity;
	}

	@Override
	public Double getTotalAmount() {
		return totalAmount;
	}

	@Override
	public void setTotalAmount(Double totalAmount) {
		this.totalAmount = totalAmount;
	}

	@Override
	public Double getTotalWeight() {
		return totalWeight;
	}

	@Override
	public void setTotalWeight(Double totalWeight) {
		this.totalWeight = totalWeight;
	}

	/**
	 * The live map is returned, not a copy. Entries a caller adds become part of this discount's
	 * information.
	 */
	@Override
	public Map getDiscountInformation() {
		return discountInformation;
	}

	@Override
	public void setDiscountInformation(Map discountInformation) {
		this.discountInformation = discountInformation;
	}

}
