/*
 * Links one product to one attribute at a display position, holding both the numeric IDs and the
 * related objects. Envers audits changes into the AudProductAttribute table.
 */
package com.dalsara.commerce.businessobjects.product;

import com.dalsara.commerce.businessobjects.core.BaseBusinessObject;

import java.io.Serializable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import org.hibernate.envers.AuditTable;
import org.hibernate.envers.Audited;

/**
 * <p>ProductAttributeBean</p>
 */
@Audited
@AuditTable(value="AudProductAttribute")
public class ProductAttributeBean extends BaseBusinessObject implements ProductAttribute, Serializable {
	private static final long serialVersionUID = -3314937457001838410L;
	static Log log = LogFactory.getLog(ProductAttributeBean.class);

	private int productAttributeID = 0;
	/**
	 * The IDs and the product and attribute objects are set independently; changing one does not
	 * update the other.
	 */
	private int productID = 0;
	private int attributeID = 0;
	/**
	 * Position of this attribute among the product's attributes, 0 by default.
	 */
	private int productAttributeOrder = 0;
	/**
	 * Null until set, whereas productID and attributeID default to 0.
	 */
	private Product product;
	private Attribute attribute;

	public int getProductAttributeID() { return productAttributeID; }
	public void setProductAttributeID(int productAttributeID) { this.productAttributeID = productAttributeID; }
	public int getProductID() { return productID; }
	public void setProductID(int productID) { this.productID = productID; }
	public int getAttributeID() { return attributeID; }
	public void setAttributeID(int attributeID) { this.attributeID = attributeID; }
	public int getProductAttributeOrder() { return productAttributeOrder; }
	public void setProductAttributeOrder(int productAttributeOrder) { this.productAttributeOrder = productAttributeOrder; }
	public Product getProduct() { return product; }
	public void setProduct(Product product) { this.product = product; }
	public Attribute getAttribute() { return attribute; }
	public void setAttribute(Attribute attribute) { this.attribute = attribute; }
}
