/*
 * Holds one shipping method's settings as plain properties with no logic: setters store their
 * argument as given and getters return the stored field, so nothing is checked or derived here.
 * Until set, the ID is 0, the method is active and every other property is null.
 */
package com.dalsara.commerce.businessobjects.shipping;

import com.dalsara.commerce.businessobjects.core.BaseBusinessObject;

import java.io.Serializable;
import java.util.Collection;

import org.hibernate.envers.AuditTable;
import org.hibernate.envers.Audited;

/**
 * A shipping method and its rates, audited into AudShippingMethod like its interface.
 */
@Audited
@AuditTable(value = "AudShippingMethod")
public class ShippingMethodBean extends BaseBusinessObject implements ShippingMethod, Serializable {

	private static final long serialVersionUID = 5125620145836270741L;
	private int shippingMethodID = 0;
	/**
	 * Double rather than double, so null (not set) stays distinct from 0.0; minimum works the same
	 * way.
	 */
	private Double base = null;
	private String code = null;
	/**
	 * Defaults to true, so a new method counts as active unless cleared.
	 */
	private boolean isActive = true;
	private String methodType = null;
	private Double minimum = null;
	private String name = null;
	/**
	 * Raw Collection with no element type fixed here; the setter keeps the caller's collection
	 * itself and the getter returns that same object, so changes through either reference are
	 * shared.
	 */
	private Collection shippingRates = null;
	private Integer numberDaysToShip = null;
	private Integer methodOrder = null;

	public int getShippingMethodID() { return shippingMethodID; }
	public void setShippingMethodID(int shippingMethodID) { this.shippingMethodID = shippingMethodID; }
	public Double getBase() { return base; }
	public void setBase(Double base) { this.base = base; }
	public String getCode() { return code; }
	public void setCode(String code) { this.code = code; }
	/**
	 * Named getIsActive, so bean introspection sees a boolean property called isActive.
	 */
	public boolean getIsActive() { return isActive; }
	public void setIsActive(boolean isActive) { this.isActive = isActive; }
	public String getMethodType() { return methodType; }
	public void setMethodType(String methodType) { this.methodType = methodType; }
	public Double getMinimum() { return minimum; }
	public void setMinimum(Double minimum) { this.minimum = minimum; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public Collection getShippingRates() { return shippingRates; }
	public void setShippingRates(Collection shippingRates) { this.shippingRates = shippingRates; }
	public Integer getNumberDaysToShip() { return numberDaysToShip; }
	public void setNumberDaysToShip(Integer numberDaysToShip) { this.numberDaysToShip = numberDaysToShip; }
	public Integer getMethodOrder() { return methodOrder; }
	public void setMethodOrder(Integer methodOrder) { this.methodOrder = methodOrder; }
}
