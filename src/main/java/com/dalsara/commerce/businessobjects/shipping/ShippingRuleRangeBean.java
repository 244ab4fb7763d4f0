/*
 * Stores one shipping rule range as a serializable bean built on BaseBusinessObject and
 * implementing ShippingRuleRange. Each accessor reads or writes exactly one field, with no
 * validation, conversion or copying. Numeric bounds and package dimensions start at 0, while the
 * discount and every string start null, so a fresh range has floor and ceiling both 0 and no
 * discount. The owning rule appears twice, as shippingRuleID and as shippingRule, and neither
 * setter updates the other. Envers audits the bean into AudShippingRuleRange.
 */
package com.dalsara.commerce.businessobjects.shipping;

import com.dalsara.commerce.businessobjects.core.BaseBusinessObject;

import java.io.Serializable;

import org.hibernate.envers.AuditTable;
import org.hibernate.envers.Audited;

@Audited
@AuditTable(value = "AudShippingRuleRange")
public class ShippingRuleRangeBean extends BaseBusinessObject implements
		ShippingRuleRange, Serializable {

	/**
	 * Fixed serialization version; changing it makes instances serialized under the old value fail
	 * to deserialize with an InvalidClassException.
	 */
	private static final long serialVersionUID = 6361036916924349236L;
	/**
	 * Both IDs start at 0; shippingRuleID is not derived from shippingRule, so it stays 0 until
	 * set, even when a rule object is attached.
	 */
	private int shippingRuleRangeID = 0;
	private int shippingRuleID = 0;
	/**
	 * Floor and ceiling start at 0 instead of null, so unboxing them on a fresh bean gives 0.0. A
	 * caller can still set null, after which unboxing throws NullPointerException.
	 */
	private Double floor = new Double(0);
	/**
	 * Nothing here checks that floor is at most ceiling, so floor 10.0 with ceiling 5.0 is stored
	 * as given.
	 */
	private Double ceiling = new Double(0);
	/**
	 * New ranges are active unless a caller clears this flag.
	 */
	private boolean isActive = true;
	/**
	 * Unlike the numeric bounds, discountType and discount start null, so unboxing the discount
	 * before it is set throws NullPointerException.
	 */
	private String discountType = null;
	private Double discount = null;
	/**
	 * The package description starts null while its four dimensions start at 0, so a fresh range
	 * reports a 0-sized package with no description.
	 */
	private String pkgDescription = null;
	/**
	 * new Double(0) creates a separate boxed object per field and per bean. Compare these values
	 * with equals or by unboxing, since == between two of them is false even though both hold 0.0.
	 */
	private Double pkgWeight = new Double(0);
	private Double pkgLength = new Double(0);
	private Double pkgHeight = new Double(0);
	private Double pkgWidth = new Double(0);
	/**
	 * Five free-form package strings, stored and returned unchanged.
	 */
	private String pkgExtra1 = null;
	private String pkgExtra2 = null;
	private String pkgExtra3 = null;
	private String pkgExtra4 = null;
	private String pkgExtra5 = null;
	/**
	 * Limit method and limit type are single strings, and no fixed set of values is enforced here.
	 */
	private String limitMethods = null;
	private String limitType = null;
	/**
	 * Countries and states are plain strings; any list they hold stays in whatever encoding the
	 * caller wrote.
	 */
	private String countries = null;
	private String states = null;
	/**
	 * The owning rule object; setting it leaves shippingRuleID untouched, so the two can disagree
	 * until a caller sets both.
	 */
	private ShippingRule shippingRule = null;

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.dalsara.commerce.businessobjects.shipping.ShippingRuleRange#getShippingRuleRangeID
	 * ()
	 */
	@Override
	public int getShippingRuleRangeID() {
		return shippingRuleRangeID;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.dalsara.commerce.businessobjects.shipping.ShippingRuleRange#setShippingRuleRangeID
	 * (int)
	 */
	@Override
	public void setShippingRuleRangeID(int shippingRuleRangeID) {
		this.shippingRuleRangeID = shippingRuleRangeID;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.dalsara.commerce.businessobjects.shipping.ShippingRuleRange#getShippingRuleID
	 * ()
	 */
	@Override
	public int getShippingRuleID() {
		return shippingRuleID;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.dalsara.commerce.businessobjects.shipping.ShippingRuleRange#setShippingRuleID
	 * (int)
	 */
	@Override
	public void setShippingRuleID(int shippingRuleID) {
		// Sets only the numeric link; getShippingRule keeps returning the previously set object,
		// if any.
		this.shippingRuleID = shippingRuleID;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.dalsara.commerce.businessobjects.shipping.ShippingRuleRange#getFloor()
	 */
	@Override
	public Double getFloor() {
		return floor;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.dalsara.commerce.businessobjects.shipping.ShippingRuleRange#setFloor
	 * (java.lang.Double)
	 */
	@Override
	public void setFloor(Double floor) {
		// Accepts null and replaces the 0 default, so code that unboxes getFloor must handle null
		// after this call.
		this.floor = floor;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.dalsara.commerce.businessobjects.shipping.ShippingRuleRange#getCeiling
	 * ()
	 */
	@Override
	public Double getCeiling() {
		return ceiling;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.dalsara.commerce.businessobjects.shipping.ShippingRuleRange#setCeiling
	 * (java.lang.Double)
	 */
	@Override
	public void setCeiling(Double ceiling) {
		// Works like setFloor: null is accepted, and the value is not checked against the floor.
		this.ceiling = ceiling;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.dalsara.commerce.businessobjects.shipping.ShippingRuleRange#getIsActive
	 * ()
	 */
	@Override
	public boolean getIsActive() {
		return isActive;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.dalsara.commerce.businessobjects.shipping.ShippingRuleRange#
	 * setIsActive(boolean)
	 */
	@Override
	public void setIsActive(boolean isActive) {
		// Clearing the flag changes only this field; nothing here touches the owning rule's own
		// active flag.
		this.isActive = isActive;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.dalsara.commerce.businessobjects.shipping.ShippingRuleRange#getDiscountType
	 * ()
	 */
	@Override
	public String getDiscountType() {
		return discountType;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.dalsara.commerce.businessobjects.shipping.ShippingRuleRange#setDiscountType
	 * (java.lang.String)
	 */
	@Override
	public void setDiscountType(String discountType) {
		this.discountType = discountType;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.dalsara.commerce.businessobjects.shipping.ShippingRuleRange#getDiscount
	 * ()
	 */
	@Override
	public Double getDiscount() {
		return discount;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.dalsara.commerce.businessobjects.shipping.ShippingRuleRange#setDiscount
	 * (java.lang.Double)
	 */
	@Override
	public void setDiscount(Double discount) {
		// Accepts any Double, including null or negative values, and does not check it against
		// discountType.
		this.discount = discount;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.dalsara.commerce.businessobjects.shipping.ShippingRuleRange#getPkgDescription
	 * ()
	 */
	@Override
	public String getPkgDescription() {
		return pkgDescription;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.dalsara.commerce.businessobjects.shipping.ShippingRuleRange#setPkgDescription
	 * (java.lang.String)
	 */
	@Override
	public void setPkgDescription(String pkgDescription) {
		this.pkgDescription = pkgDescription;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.dalsara.commerce.businessobjects.shipping.ShippingRuleRange#getPkgWeight
	 * ()
	 */
	@Override
	public Double getPkgWeight() {
		return pkgWeight;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.dalsara.commerce.businessobjects.shipping.ShippingRuleRange#setPkgWeight
	 * (java.lang.Double)
	 */
	@Override
	public void setPkgWeight(Double pkgWeight) {
		// Like the other dimension setters, accepts null or negative values unchanged, replacing
		// the 0 default.
		this.pkgWeight = pkgWeight;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.dalsara.commerce.businessobjects.shipping.ShippingRuleRange#getPkgLength
	 * ()
	 */
	@Override
	public Double getPkgLength() {
		return pkgLength;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.dalsara.commerce.businessobjects.shipping.ShippingRuleRange#setPkgLength
	 * (java.lang.Double)
	 */
	@Override
	public void setPkgLength(Double pkgLength) {
		this.pkgLength = pkgLength;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.dalsara.commerce.businessobjects.shipping.ShippingRuleRange#getPkgHeight
	 * ()
	 */
	@Override
	public Double getPkgHeight() {
		return pkgHeight;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.dalsara.commerce.businessobjects.shipping.ShippingRuleRange#setPkgHeight
	 * (java.lang.Double)
	 */
	@Override
	public void setPkgHeight(Double pkgHeight) {
		this.pkgHeight = pkgHeight;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.dalsara.commerce.businessobjects.shipping.ShippingRuleRange#getPkgWidth
	 * ()
	 */
	@Override
	public Double getPkgWidth() {
		return pkgWidth;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.dalsara.commerce.businessobjects.shipping.ShippingRuleRange#setPkgWidth
	 * (java.lang.Double)
	 */
	@Override
	public void setPkgWidth(Double pkgWidth) {
		this.pkgWidth = pkgWidth;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.dalsara.commerce.businessobjects.shipping.ShippingRuleRange#getPkgExtra1
	 * ()
	 */
	@Override
	public String getPkgExtra1() {
		return pkgExtra1;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.dalsara.commerce.businessobjects.shipping.ShippingRuleRange#setPkgExtra1
	 * (java.lang.String)
	 */
	@Override
	public void setPkgExtra1(String pkgExtra1) {
		this.pkgExtra1 = pkgExtra1;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.dalsara.commerce.businessobjects.shipping.ShippingRuleRange#getPkgExtra2
	 * ()
	 */
	@Override
	public String getPkgExtra2() {
		return pkgExtra2;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.dalsara.commerce.businessobjects.shipping.ShippingRuleRange#setPkgExtra2
	 * (java.lang.String)
	 */
	@Override
	public void setPkgExtra2(String pkgExtra2) {
		this.pkgExtra2 = pkgExtra2;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.dalsara.commerce.businessobjects.shipping.ShippingRuleRange#getPkgExtra3
	 * ()
	 */
	@Override
	public String getPkgExtra3() {
		return pkgExtra3;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.dalsara.commerce.businessobjects.shipping.ShippingRuleRange#setPkgExtra3
	 * (java.lang.String)
	 */
	@Override
	public void setPkgExtra3(String pkgExtra3) {
		this.pkgExtra3 = pkgExtra3;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.dalsara.commerce.businessobjects.shipping.ShippingRuleRange#getPkgExtra4
	 * ()
	 */
	@Override
	public String getPkgExtra4() {
		return pkgExtra4;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.dalsara.commerce.businessobjects.shipping.ShippingRuleRange#setPkgExtra4
	 * (java.lang.String)
	 */
	@Override
	public void setPkgExtra4(String pkgExtra4) {
		this.pkgExtra4 = pkgExtra4;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.dalsara.commerce.businessobjects.shipping.ShippingRuleRange#getPkgExtra5
	 * ()
	 */
	@Override
	public String getPkgExtra5() {
		return pkgExtra5;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.dalsara.commerce.businessobjects.shipping.ShippingRuleRange#setPkgExtra5
	 * (java.lang.String)
	 */
	@Override
	public void setPkgExtra5(String pkgExtra5) {
		this.pkgExtra5 = pkgExtra5;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.dalsara.commerce.businessobjects.shipping.ShippingRuleRange#getLimitMethods
	 * ()
	 */
	@Override
	public String getLimitMethods() {
		return limitMethods;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.dalsara.commerce.businessobjects.shipping.ShippingRuleRange#setLimitMethods
	 * (java.lang.String)
	 */
	@Override
	public void setLimitMethods(String limitMethods) {
		// Stored as given; the code that reads the limit strings decides what they mean.
		this.limitMethods = limitMethods;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.dalsara.commerce.businessobjects.shipping.ShippingRuleRange#getLimitType
	 * ()
	 */
	@Override
	public String getLimitType() {
		return limitType;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.dalsara.commerce.businessobjects.shipping.ShippingRuleRange#setLimitType
	 * (java.lang.String)
	 */
	@Override
	public void setLimitType(String limitType) {
		this.limitType = limitType;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.dalsara.commerce.businessobjects.shipping.ShippingRuleRange#getShippingRule
	 * ()
	 */
	@Override
	public ShippingRule getShippingRule() {
		return shippingRule;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.dalsara.commerce.businessobjects.shipping.ShippingRuleRange#setShippingRule
	 * (com.dalsara.commerce.businessobjects.shipping.ShippingRule)
	 */
	@Override
	public void setShippingRule(ShippingRule shippingRule) {
		// Only the object link changes; call setShippingRuleID as well if the numeric ID must
		// match.
		this.shippingRule = shippingRule;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.dalsara.commerce.businessobjects.shipping.ShippingRuleRange#getCountries
	 * ()
	 */
	@Override
	public String getCountries() {
		return countries;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.dalsara.commerce.businessobjects.shipping.ShippingRuleRange#setCountries
	 * (java.lang.String)
	 */
	@Override
	public void setCountries(String countries) {
		// Stores the string as given; no parsing, splitting or case change happens here.
		this.countries = countries;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.dalsara.commerce.businessobjects.shipping.ShippingRuleRange#
	 * getStates()
	 */
	@Override
	public String getStates() {
		return states;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.dalsara.commerce.businessobjects.shipping.ShippingRuleRange#
	 * setStates(java.lang.String)
	 */
	@Override
	public void setStates(String states) {
		// Works like setCountries: the string is stored unchanged, null included.
		this.states = states;
	}
}
