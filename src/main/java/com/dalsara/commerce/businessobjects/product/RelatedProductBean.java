/*
 * Holds one link between a parent product and another product, with an ordering number and a type
 * string. Each side is kept twice, as an int ID and as a Product reference. The setters are
 * independent, so setting a Product does not change the matching ID field, and the caller must
 * keep the two in step. Hibernate Envers records revisions of this class in the AudRelatedProduct
 * table.
 */
package com.dalsara.commerce.businessobjects.product;

import com.dalsara.commerce.businessobjects.core.BaseBusinessObject;

import java.io.Serializable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.envers.AuditTable;
import org.hibernate.envers.Audited;

/**
 * <p>RelatedProductBean</p>
 *
 *
 */

@Audited
@AuditTable("AudRelatedProduct")
public class RelatedProductBean extends BaseBusinessObject implements RelatedProduct, Serializable{

	/**
	 * Kept fixed so serialized instances still deserialize after the class is recompiled; changing
	 * it makes earlier serialized forms unreadable.
	 */
	private static final long serialVersionUID = 8845872714397175728L;

	static Log log = LogFactory.getLog(RelatedProductBean.class);
	/**
	 * The int IDs start at 0 rather than null, so 0 is what an unset link reads back as.
	 */
	private int relatedProductID = 0;
	private int parentProductID = 0;
	private int productID = 0;
	private int relatedProductOrder = 0;
	private String relatedType = null;
	private Product parentProduct;
	private Product product;
	/**
	 * <p>Constructor for RelatedProductBean.</p>
	 */
	public RelatedProductBean() {
	}
	public int getParentProductID() {
		return parentProductID;
	}
	public void setParentProductID(int parentProductID) {
		this.parentProductID = parentProductID;
	}
	public int getProductID() {
		return productID;
	}
	public void setProductID(int productID) {
		this.productID = productID;
	}
	public int getRelatedProductID() {
		return relatedProductID;
	}
	public void setRelatedProductID(int relatedProductID) {
		this.relatedProductID = relatedProductID;
	}
	public int getRelatedProductOrder() {
		return relatedProductOrder;
	}
	public void setRelatedProductOrder(int relatedProductOrder) {
		this.relatedProductOrder = relatedProductOrder;
	}
	public Product getParentProduct() {
		return parentProduct;
	}
	public void setParentProduct(Product parentProduct) {
		this.parentProduct = parentProduct;
	}
	public Product getProduct() {
		return product;
	}
	public void setProduct(Product product) {
		this.product = product;
	}
	public String getRelatedType() {
		return relatedType;
	}
	public void setRelatedType(String relatedType) {
		this.relatedType = relatedType;
	}
	
}
