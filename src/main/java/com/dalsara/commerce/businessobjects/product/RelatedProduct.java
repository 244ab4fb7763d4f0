/*
 * Declares the audited link from a parent product to a related product, with each end held both as
 * an ID and as a Product object; revisions go to AudRelatedProduct.
 */
package com.dalsara.commerce.businessobjects.product;

import com.dalsara.commerce.businessobjects.core.BusinessObject;

import org.hibernate.envers.AuditTable;
import org.hibernate.envers.Audited;

/**
 * The link from a parent product to one of its related products.
 */
@Audited
@AuditTable("AudRelatedProduct")
public interface RelatedProduct extends BusinessObject {
	public int getRelatedProductID();
	public void setRelatedProductID(int relatedProductID);
	public int getParentProductID();
	public void setParentProductID(int parentProductID);
	public int getProductID();
	public void setProductID(int productID);
	/**
	 * The order is a plain int and relatedType a free String; the interface sets no range or
	 * allowed values for either.
	 */
	public int getRelatedProductOrder();
	public void setRelatedProductOrder(int relatedProductOrder);
	public String getRelatedType();
	public void setRelatedType(String relatedType);
	public Product getParentProduct();
	public void setParentProduct(Product parentProduct);
	public Product getProduct();
	public void setProduct(Product product);
}
