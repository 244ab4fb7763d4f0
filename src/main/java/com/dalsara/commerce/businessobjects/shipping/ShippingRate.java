/*
 * Declares the audited contract for a shipping rate: an amount with optional floor and ceiling
 * values, an active flag, and a link to a shipping method. The method link is exposed both as a
 * numeric ID and as a ShippingMethod object. The Envers annotations name AudShippingRate as the
 * audit table.
 */
package com.dalsara.commerce.businessobjects.shipping;

import com.dalsara.commerce.businessobjects.core.BusinessObject;

import org.hibernate.envers.AuditTable;
import org.hibernate.envers.Audited;

@Audited
@AuditTable("AudShippingRate")
public interface ShippingRate extends BusinessObject {

	public abstract int getShippingRateID();

	public abstract void setShippingRateID(int shippingRateID);

	public abstract Double getAmount();

	public abstract void setAmount(Double amount);

	public abstract Double getCeiling();

	public abstract void setCeiling(Double ceiling);

	public abstract Double getFloor();

	public abstract void setFloor(Double floor);

	public abstract boolean getIsActive();

	public abstract void setIsActive(boolean isActive);

	/**
	 * The numeric method ID and the method object are separate properties, and nothing in this
	 * contract ties one to the other.
	 */
	public abstract int getShippingMethodID();

	public abstract void setShippingMethodID(int shippingMethodID);

	public abstract ShippingMethod getShippingMethod();

	public abstract void setShippingMethod(ShippingMethod shippingMethod);

}
