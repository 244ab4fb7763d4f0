/*
 * Plain, serializable property holder for SKUShippingRule, audited by Envers into the same
 * AudSKUShippingRule table as the interface. The IDs start at 0 until they are set, and the rule
 * and SKU references start as null. The setters store values as given, with no check that an ID
 * matches its reference object.
 */
package com.dalsara.commerce.businessobjects.shipping;

import com.dalsara.commerce.businessobjects.core.BaseBusinessObject;
import com.dalsara.commerce.businessobjects.product.SKU;

import java.io.Serializable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.envers.AuditTable;
import org.hibernate.envers.Audited;

@Audited
@AuditTable(value = "AudSKUShippingRule")
public class SKUShippingRuleBean extends BaseBusinessObject implements SKUShippingRule, Serializable {

    /**
     * A fixed serial version keeps serialized instances readable across builds as long as the
     * fields stay compatible.
     */
    private static final long serialVersionUID = -7790026183450375818L;
    static Log log = LogFactory.getLog(SKUShippingRuleBean.class);
    private int skuShippingRuleID = 0;
    private int shippingRuleID = 0;
    private int skuID = 0;
    /**
     * Held separately from shippingRuleID, so setShippingRule does not change the ID, and
     * setShippingRuleID does not change the reference.
     */
    private ShippingRule shippingRule;
    /**
     * Likewise separate from skuID; callers keep the two consistent themselves.
     */
    private SKU sku;


    public int getSkuShippingRuleID() {
        return this.skuShippingRuleID;
    }

    public void setSkuShippingRuleID(int skuShippingRuleID) {
        this.skuShippingRuleID = skuShippingRuleID;
    }

    public int getShippingRuleID() {
        return this.shippingRuleID;
    }

    public void setShippingRuleID(int shippingRuleID) {
        this.shippingRuleID = shippingRuleID;
    }

    public int getSkuID() {
        return this.skuID;
    }

    public void setSkuID(int skuID) {
        this.skuID = skuID;
    }

    public ShippingRule getShippingRule() {
        return this.shippingRule;
    }

    public void setShippingRule(ShippingRule shippingRule) {
        this.shippingRule = shippingRule;
    }

    public SKU getSku() {
        return sku;
    }

    public void setSku(SKU sku) {
        this.sku = sku;
    }

}
