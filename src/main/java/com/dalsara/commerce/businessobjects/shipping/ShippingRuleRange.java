/*
 * Declares the audited contract for one range inside a shipping rule. It covers floor and ceiling
 * bounds, an active flag, a discount with a type string, package description and dimensions,
 * limit-method and limit-type strings, country and state strings, and five extra package strings.
 * The owning rule is exposed both as shippingRuleID and as a ShippingRule object, and these are
 * separate properties. The Envers annotations name AudShippingRuleRange as the audit table.
 */
package com.dalsara.commerce.businessobjects.shipping;

import com.dalsara.commerce.businessobjects.core.BusinessObject;

import org.hibernate.envers.AuditTable;
import org.hibernate.envers.Audited;

@Audited
@AuditTable("AudShippingRuleRange")
public interface ShippingRuleRange extends BusinessObject {

	public abstract int getShippingRuleRangeID();

	public abstract void setShippingRuleRangeID(int shippingRuleRangeID);

	public abstract int getShippingRuleID();

	public abstract void setShippingRuleID(int shippingRuleID);

	public abstract Double getFloor();

	public abstract void setFloor(Double floor);

	public abstract Double getCeiling();

	public abstract void setCeiling(Double ceiling);

	public abstract boolean getIsActive();

	public abstract void setIsActive(boolean isActive);

	/**
	 * The discount type is a free string and the discount a nullable Double; this contract leaves
	 * their interpretation to implementations.
	 */
	public abstract String getDiscountType();

	public abstract void setDiscountType(String discountType);

	public abstract Double getDiscount();

	public abstract void setDiscount(Double discount);

	public abstract String getPkgDescription();

	public abstract void setPkgDescription(String pkgDescription);

	public abstract Double getPkgWeight();

	public abstract void setPkgWeight(Double pkgWeight);

	public abstract Double getPkgLength();

	public abstract void setPkgLength(Double pkgLength);

	public abstract Double getPkgHeight();

	public abstract void setPkgHeight(Double pkgHeight);

	public abstract Double getPkgWidth();

	public abstract void setPkgWidth(Double pkgWidth);

	public abstract String getLimitMethods();

	public abstract void setLimitMethods(String limitMethods);

	public abstract String getLimitType();

	public abstract void setLimitType(String limitType);

	public abstract String getPkgExtra1();

	public abstract void setPkgExtra1(String pkgExtra1);

	public abstract String getPkgExtra2();

	public abstract void setPkgExtra2(String pkgExtra2);

	public abstract String getPkgExtra3();

	public abstract void setPkgExtra3(String pkgExtra3);

	public abstract String getPkgExtra4();

	public abstract void setPkgExtra4(String pkgExtra4);

	public abstract String getPkgExtra5();

	public abstract void setPkgExtra5(String pkgExtra5);

	public abstract ShippingRule getShippingRule();

	public abstract void setShippingRule(ShippingRule shippingRule);

	/**
	 * Countries and states are single strings, not collections, so any list they carry has to be
	 * encoded in the string itself.
	 */
	public abstract String getCountries();

	public abstract void setCountries(String countries);

	public abstract String getStates();

	public abstract void setStates(String states);
}
