/*
 * Declares the audited link row between a product and a category; Hibernate Envers records each
 * revision of it in the AudProductCategory table.
 */
package com.dalsara.commerce.businessobjects.product;

import com.dalsara.commerce.businessobjects.core.BusinessObject;

import org.hibernate.envers.AuditTable;
import org.hibernate.envers.Audited;

/**
 * The join between a product and one of its categories, with the product's order in it.
 */
@Audited
@AuditTable(value="AudProductCategory")
public interface ProductCategory extends BusinessObject {
	public int getProductCategoryID();
	public void setProductCategoryID(int productCategoryID);
	/**
	 * Each end of the link is reachable both as a plain ID and as an object through getProduct and
	 * getCategory; the interface sets no rule that ties each ID to its object.
	 */
	public int getProductID();
	public void setProductID(int productID);
	public int getCategoryID();
	public void setCategoryID(int categoryID);
	public int getProductCategoryOrder();
	public void setProductCategoryOrder(int productCategoryOrder);
	public Product getProduct();
	public void setProduct(Product product);
	public Category getCategory();
	public void setCategory(Category category);
}
