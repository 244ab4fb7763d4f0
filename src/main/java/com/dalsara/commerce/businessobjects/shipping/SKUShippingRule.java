/*
 * Audited business object interface that links one SKU to one shipping rule through both numeric
 * IDs and object references. Envers keeps its revisions in the AudSKUShippingRule table. Nothing
 * here ties an ID to the matching reference.
 */
package com.dalsara.commerce.businessobjects.shipping;

import com.dalsara.commerce.businessobjects.core.BusinessObject;
import com.dalsara.commerce.businessobjects.product.SKU;

import org.hibernate.envers.AuditTable;
import org.hibernate.envers.Audited;

@Audited
@AuditTable(value = "AudSKUShippingRule")
public interface SKUShippingRule extends BusinessObject {

    public int getSkuShippingRuleID();

    public void setSkuShippingRuleID(int skuShippingRuleID);

    public int getShippingRuleID();

    public void setShippingRuleID(int shippingRuleID);

    public int getSkuID();

    public void setSkuID(int skuID);

    public ShippingRule getShippingRule();

    public void setShippingRule(ShippingRule shippingRule);

    public SKU getSku();

    public void setSku(SKU sku);

}
