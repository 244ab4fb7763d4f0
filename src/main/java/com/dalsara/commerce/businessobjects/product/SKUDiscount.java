/*
 * Declares one link between a SKU and a discount, held both as int IDs (its own, the discount's
 * and the SKU's) and as Discount and SKU references; Envers audits it in AudSKUDiscount.
 */
package com.dalsara.commerce.businessobjects.product;

import com.dalsara.commerce.businessobjects.core.BusinessObject;

import org.hibernate.envers.AuditTable;
import org.hibernate.envers.Audited;

/**
 * <p>SKUDiscount</p>
 *
 *
 */
@Audited
@AuditTable("AudSKUDiscount")
public interface SKUDiscount extends BusinessObject{


	public int getSkuDiscountID();

	public void setSkuDiscountID(int skuDiscountID);


	public int getDiscountID();

	public void setDiscountID(int discountID);


	public int getSkuID();

	public void setSkuID(int skuID);


	public Discount getDiscount();

	public void setDiscount(Discount discount);


	public SKU getSku();

	public void setSku(SKU sku);

}
