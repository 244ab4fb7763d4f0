/*
 * Keeps a SKU-to-discount link as plain fields. Each ID and its object reference are stored
 * separately, so setting one leaves the other unchanged. Fields are declared after their
 * accessors, which Java allows. Envers records revisions in AudSKUDiscount.
 */
package com.dalsara.commerce.businessobjects.product;

import com.dalsara.commerce.businessobjects.core.BaseBusinessObject;

import java.io.Serializable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.envers.AuditTable;
import org.hibernate.envers.Audited;

/**
 * <p>SKUDiscountBean</p>
 *
 *
 */

@Audited
@AuditTable("AudSKUDiscount")
public class SKUDiscountBean extends BaseBusinessObject implements SKUDiscount, Serializable{

	/**
	 * Kept fixed so serialized instances still deserialize after recompiling; changing it breaks
	 * earlier serialized forms.
	 */
	private static final long serialVersionUID = 7937778358470474464L;

	static Log log = LogFactory.getLog(SKUDiscountBean.class);
	
	public int getSkuDiscountID() {
		return skuDiscountID;
	}

	public void setSkuDiscountID(int skuDiscountID) {
		this.skuDiscountID = skuDiscountID;
	}

	/**
	 * Each int ID starts at 0 as its unset value, because none of them can be null.
	 */
	private int skuDiscountID = 0;

	public int getDiscountID() {
		return discountID;
	}

	public void setDiscountID(int discountID) {
		this.discountID = discountID;
	}

	private int discountID = 0;

	public int getSkuID() {
		return skuID;
	}

	public void setSkuID(int skuID) {
		this.skuID = skuID;
	}

	private int skuID = 0;

	public Discount getDiscount() {
		return discount;
	}

	public void setDiscount(Discount discount) {
		this.discount = discount;
	}

	public SKU getSku() {
		return sku;
	}

	public void setSku(SKU sku) {
		this.sku = sku;
	}

	private Discount discount;
	private SKU sku;
	/**
	 * <p>Constructor for SKUDiscountBean.</p>
	 */
	public SKUDiscountBean() {
	}
}
