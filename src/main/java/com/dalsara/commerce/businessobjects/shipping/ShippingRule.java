/*
 * Declares the audited contract for a shipping rule: code, name and description strings, an active
 * flag, a rule type string, an integer rule order and three free-form extra strings. It also holds
 * two raw collections, one of SKU shipping rules and one of the rule's ranges. The Envers
 * annotations name AudShippingRule as its audit table.
 */
package com.dalsara.commerce.businessobjects.shipping;

import com.dalsara.commerce.businessobjects.core.BusinessObject;

import java.util.Collection;

import org.hibernate.envers.AuditTable;
import org.hibernate.envers.Audited;

@Audited
@AuditTable("AudShippingRule")
public interface ShippingRule extends BusinessObject {

	public abstract int getShippingRuleID();

	public abstract void setShippingRuleID(int shippingRuleID);

	public abstract String getCode();

	public abstract void setCode(String code);

	public abstract String getName();

	public abstract void setName(String name);

	public abstract String getDescription();

	public abstract void setDescription(String description);

	public abstract boolean getIsActive();

	public abstract void setIsActive(boolean isActive);

	public abstract String getRuleType();

	public abstract void setRuleType(String ruleType);

	public abstract int getRuleOrder();

	public abstract void setRuleOrder(int ruleOrder);

	public abstract String getExtra1();

	public abstract void setExtra1(String extra1);

	public abstract String getExtra2();

	public abstract void setExtra2(String extra2);

	public abstract String getExtra3();

	public abstract void setExtra3(String extra3);

	/**
	 * Raw Collection types leave the element type undeclared, so code reading these collections
	 * must cast each element itself.
	 */
	public abstract Collection getSkuShippingRules();

	public abstract void setSkuShippingRules(Collection skuShippingRules);

	public abstract Collection getShippingRuleRanges();

	public abstract void setShippingRuleRanges(Collection shippingRuleRanges);
}
