/*
 * Holds one shipping rate as a serializable bean built on BaseBusinessObject and implementing
 * ShippingRate. Each accessor reads or writes a single field and does nothing else. No accessor
 * validates or converts its input, so a null amount, a negative ID or a floor above the ceiling is
 * stored exactly as given. Envers audits the bean into AudShippingRate, the same table its
 * interface names.
 */
package com.dalsara.commerce.businessobjects.shipping;

import com.dalsara.commerce.businessobjects.core.BaseBusinessObject;

import java.io.Serializable;

import org.hibernate.envers.AuditTable;
import org.hibernate.envers.Audited;

@Audited
@AuditTable(value = "AudShippingRate")
public class ShippingRateBean extends BaseBusinessObject implements
		ShippingRate, Serializable {

	/**
	 * Fixed serialization version; changing it makes instances serialized under the old value fail
	 * to deserialize with an InvalidClassException.
	 */
	private static final long serialVersionUID = -2180354908274017557L;
	/**
	 * Both IDs start at 0, so a new bean reports 0 until a caller or loader assigns real values.
	 */
	private int shippingRateID = 0;
	private int shippingMethodID = 0;
	/**
	 * Floor, ceiling and amount start as null rather than 0, so unboxing any of them into a double
	 * before it is set throws NullPointerException.
	 */
	private Double floor = null;
	private Double ceiling = null;
	private Double amount = null;
	/**
	 * New rates are active unless a caller clears this flag.
	 */
	private boolean isActive = true;
	/**
	 * Held apart from shippingMethodID: setting either one leaves the other unchanged, so callers
	 * must keep the two consistent themselves.
	 */
	private ShippingMethod shippingMethod = null;

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.dalsara.commerce.businessobjects.shipping.ShippingRate#
	 * getShippingMethod()
	 */
	@Override
	public ShippingMethod getShippingMethod() {
		return shippingMethod;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.dalsara.commerce.businessobjects.shipping.ShippingRate#setShippingMethod
	 * (com.dalsara.commerce.businessobjects.shipping.ShippingMethod)
	 */
	@Override
	public void setShippingMethod(ShippingMethod shippingMethod) {
		this.shippingMethod = shippingMethod;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.dalsara.commerce.businessobjects.shipping.ShippingRate#
	 * getShippingRateID()
	 */
	@Override
	public int getShippingRateID() {
		return shippingRateID;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.dalsara.commerce.businessobjects.shipping.ShippingRate#setShippingRateID
	 * (int)
	 */
	@Override
	public void setShippingRateID(int shippingRateID) {
		this.shippingRateID = shippingRateID;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.dalsara.commerce.businessobjects.shipping.ShippingRate#
	 * getAmount()
	 */
	@Override
	public Double getAmount() {
		return amount;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.dalsara.commerce.businessobjects.shipping.ShippingRate#
	 * setAmount(java.lang.Double)
	 */
	@Override
	public void setAmount(Double amount) {
		this.amount = amount;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.dalsara.commerce.businessobjects.shipping.ShippingRate#
	 * getCeiling()
	 */
	@Override
	public Double getCeiling() {
		return ceiling;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.dalsara.commerce.businessobjects.shipping.ShippingRate#
	 * setCeiling(java.lang.Double)
	 */
	@Override
	public void setCeiling(Double ceiling) {
		this.ceiling = ceiling;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.dalsara.commerce.businessobjects.shipping.ShippingRate#
	 * getFloor()
	 */
	@Override
	public Double getFloor() {
		return floor;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.dalsara.commerce.businessobjects.shipping.ShippingRate#
	 * setFloor(java.lang.Double)
	 */
	@Override
	public void setFloor(Double floor) {
		// Stores the floor as given without comparing it to the ceiling, so an inverted pair such
		// as floor 50.0 and ceiling 20.0 is kept.
		this.floor = floor;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.dalsara.commerce.businessobjects.shipping.ShippingRate#
	 * getIsActive()
	 */
	@Override
	public boolean getIsActive() {
		return isActive;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.dalsara.commerce.businessobjects.shipping.ShippingRate#
	 * setIsActive(boolean)
	 */
	@Override
	public void setIsActive(boolean isActive) {
		this.isActive = isActive;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.dalsara.commerce.businessobjects.shipping.ShippingRate#
	 * getShippingMethodID()
	 */
	@Override
	public int getShippingMethodID() {
		return shippingMethodID;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.dalsara.commerce.businessobjects.shipping.ShippingRate#setShippingMethodID
	 * (int)
	 */
	@Override
	public void setShippingMethodID(int shippingMethodID) {
		this.shippingMethodID = shippingMethodID;
	}
}
