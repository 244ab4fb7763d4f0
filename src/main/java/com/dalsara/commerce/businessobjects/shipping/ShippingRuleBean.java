/*
 * Stores one shipping rule as a serializable bean built on BaseBusinessObject and implementing
 * ShippingRule. Each accessor reads or writes one field, with no validation, conversion or
 * copying. A new instance is active, with ID 0 and rule order 0, while every string and both
 * collections are null, so callers must set or null-check them before use. The two collections are
 * held by reference, which ties the bean's contents to whatever collection a caller or loader
 * supplies. Envers audits the bean into AudShippingRule.
 */
package com.dalsara.commerce.businessobjects.shipping;

import com.dalsara.commerce.businessobjects.core.BaseBusinessObject;

import java.io.Serializable;
import java.util.Collection;

import org.hibernate.envers.AuditTable;
import org.hibernate.envers.Audited;

@Audited
@AuditTable("AudShippingRule")
public class ShippingRuleBean extends BaseBusinessObject implements
		ShippingRule, Serializable {

	/**
	 * Fixed serialization version; changing it makes instances serialized under the old value fail
	 * to deserialize with an InvalidClassException.
	 */
	private static final long serialVersionUID = 7325371793592390886L;
	/**
	 * Starts at 0 and stays there until the rule is assigned an ID.
	 */
	private int shippingRuleID = 0;
	private String code = null;
	private String name = null;
	private String description = null;
	/**
	 * New rules are active unless a caller clears this flag.
	 */
	private boolean isActive = true;
	private String ruleType = null;
	/**
	 * Defaults to 0; two rules left at the default share the same order value, and nothing here
	 * breaks the tie.
	 */
	private int ruleOrder = 0;
	/**
	 * Three untyped string slots whose meaning is decided by whatever code reads them; the bean
	 * only stores them.
	 */
	private String extra1 = null;
	private String extra2 = null;
	private String extra3 = null;
	/**
	 * Both collections start null rather than empty, so iterating either one on a fresh bean
	 * throws NullPointerException.
	 */
	private Collection skuShippingRules = null;
	private Collection shippingRuleRanges = null;

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.dalsara.commerce.businessobjects.shipping.ShippingRule#
	 * getShippingRuleID()
	 */
	@Override
	public int getShippingRuleID() {
		return shippingRuleID;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.dalsara.commerce.businessobjects.shipping.ShippingRule#setShippingRuleID
	 * (int)
	 */
	@Override
	public void setShippingRuleID(int shippingRuleID) {
		this.shippingRuleID = shippingRuleID;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.dalsara.commerce.businessobjects.shipping.ShippingRule#getCode()
	 */
	@Override
	public String getCode() {
		return code;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.dalsara.commerce.businessobjects.shipping.ShippingRule#setCode(java.
	 * lang.String)
	 */
	@Override
	public void setCode(String code) {
		// Stores the code as given; no trimming, case folding or uniqueness check happens here.
		this.code = code;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.dalsara.commerce.businessobjects.shipping.ShippingRule#getName()
	 */
	@Override
	public String getName() {
		return name;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.dalsara.commerce.businessobjects.shipping.ShippingRule#setName(java
	 * .lang.String)
	 */
	@Override
	public void setName(String name) {
		this.name = name;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.dalsara.commerce.businessobjects.shipping.ShippingRule#
	 * getDescription()
	 */
	@Override
	public String getDescription() {
		return description;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.dalsara.commerce.businessobjects.shipping.ShippingRule#
	 * setDescription(java.lang.String)
	 */
	@Override
	public void setDescription(String description) {
		this.description = description;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.dalsara.commerce.businessobjects.shipping.ShippingRule#
	 * getIsActive()
	 */
	@Override
	public boolean getIsActive() {
		return isActive;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.dalsara.commerce.businessobjects.shipping.ShippingRule#
	 * setIsActive(boolean)
	 */
	@Override
	public void setIsActive(boolean isActive) {
		this.isActive = isActive;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.dalsara.commerce.businessobjects.shipping.ShippingRule#
	 * getRuleType()
	 */
	@Override
	public String getRuleType() {
		return ruleType;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.dalsara.commerce.businessobjects.shipping.ShippingRule#
	 * setRuleType(java.lang.String)
	 */
	@Override
	public void setRuleType(String ruleType) {
		this.ruleType = ruleType;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.dalsara.commerce.businessobjects.shipping.ShippingRule#
	 * getRuleOrder()
	 */
	@Override
	public int getRuleOrder() {
		return ruleOrder;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.dalsara.commerce.businessobjects.shipping.ShippingRule#setRuleOrder
	 * (int)
	 */
	@Override
	public void setRuleOrder(int ruleOrder) {
		this.ruleOrder = ruleOrder;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.dalsara.commerce.businessobjects.shipping.ShippingRule#
	 * getExtra1()
	 */
	@Override
	public String getExtra1() {
		return extra1;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.dalsara.commerce.businessobjects.shipping.ShippingRule#
	 * setExtra1(java.lang.String)
	 */
	@Override
	public void setExtra1(String extra1) {
		this.extra1 = extra1;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.dalsara.commerce.businessobjects.shipping.ShippingRule#
	 * getExtra2()
	 */
	@Override
	public String getExtra2() {
		return extra2;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.dalsara.commerce.businessobjects.shipping.ShippingRule#
	 * setExtra2(java.lang.String)
	 */
	@Override
	public void setExtra2(String extra2) {
		this.extra2 = extra2;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.dalsara.commerce.businessobjects.shipping.ShippingRule#
	 * getExtra3()
	 */
	@Override
	public String getExtra3() {
		return extra3;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.dalsara.commerce.businessobjects.shipping.ShippingRule#
	 * setExtra3(java.lang.String)
	 */
	@Override
	public void setExtra3(String extra3) {
		this.extra3 = extra3;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.dalsara.commerce.businessobjects.shipping.ShippingRule#
	 * getSkuShippingRules()
	 */
	@Override
	public Collection getSkuShippingRules() {
		// Returns the stored collection itself, not a copy, so changes made through the result
		// change this rule's collection.
		return skuShippingRules;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.dalsara.commerce.businessobjects.shipping.ShippingRule#
	 * setSkuShippingRules(java.util.Collection)
	 */
	@Override
	public void setSkuShippingRules(Collection skuShippingRules) {
		// Keeps the caller's collection reference, so later changes the caller makes to that
		// collection show through this bean.
		this.skuShippingRules = skuShippingRules;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.dalsara.commerce.businessobjects.shipping.ShippingRule#
	 * getShippingRuleRanges()
	 */
	@Override
	public Collection getShippingRuleRanges() {
		// Shares the collection the same way getSkuShippingRules does: the returned collection is
		// the one this rule holds.
		return shippingRuleRanges;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.dalsara.commerce.businessobjects.shipping.ShippingRule#
	 * setShippingRuleRanges(java.util.Collection)
	 */
	@Override
	public void setShippingRuleRanges(Collection shippingRuleRanges) {
		// Stores the given reference, null included, and replaces the previous collection rather
		// than merging into it.
		this.shippingRuleRanges = shippingRuleRanges;
	}
}
