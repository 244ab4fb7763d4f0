/*
 * Field-backed implementation of ProductCategory: every getter returns exactly what its setter
 * stored, with no checks or derived values, and it uses the same Envers audit table as the
 * interface.
 */
package com.dalsara.commerce.businessobjects.product;

import com.dalsara.commerce.businessobjects.core.BaseBusinessObject;

import java.io.Serializable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import org.hibernate.envers.AuditTable;
import org.hibernate.envers.Audited;

/**
 * <p>ProductCategoryBean</p>
 */
@Audited
@AuditTable(value="AudProductCategory")
public class ProductCategoryBean extends BaseBusinessObject implements ProductCategory, Serializable {
	private static final long serialVersionUID = -5481296720348817126L;
	static Log log = LogFactory.getLog(ProductCategoryBean.class);

	/**
	 * The IDs and the order start at 0, so a freshly built bean carries 0 in each until a setter
	 * fills it.
	 */
	private int productCategoryID = 0;
	private int productID = 0;
	private int categoryID = 0;
	private int productCategoryOrder = 0;
	/**
	 * The object references start null, and setting productID never changes product, nor the
	 * reverse, so code that links a row must set both to keep them in step.
	 */
	private Product product;
	private Category category;

	public int getProductCategoryID() { return productCategoryID; }
	public void setProductCategoryID(int productCategoryID) { this.productCategoryID = productCategoryID; }
	public int getProductID() { return productID; }
	public void setProductID(int productID) { this.productID = productID; }
	public int getCategoryID() { return categoryID; }
	public void setCategoryID(int categoryID) { this.categoryID = categoryID; }
	public int getProductCategoryOrder() { return productCategoryOrder; }
	public void setProductCategoryOrder(int productCategoryOrder) { this.productCategoryOrder = productCategoryOrder; }
	public Product getProduct() { return product; }
	public void setProduct(Product product) { this.product = product; }
	public Category getCategory() { return category; }
	public void setCategory(Category category) { this.category = category; }
}
