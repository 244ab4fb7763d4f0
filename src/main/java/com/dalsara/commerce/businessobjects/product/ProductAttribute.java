/*
 * Declares the audited link between one product and one attribute (Envers table
 * AudProductAttribute), with its own int ID and an int order. Each side is exposed both as an int
 * ID and as an object, and nothing here keeps the two in step.
 */
package com.dalsara.commerce.businessobjects.product;

import com.dalsara.commerce.businessobjects.core.BusinessObject;

import org.hibernate.envers.AuditTable;
import org.hibernate.envers.Audited;

/**
 * The interface for the ProductAttribute.
 *
 */
@Audited
@AuditTable("AudProductAttribute")
public interface ProductAttribute extends BusinessObject{

    public int getProductAttributeID();

    public void setProductAttributeID(int productAttributeID);

    public int getAttributeID();

    public void setAttributeID(int attributeID);

    public int getProductID();

    public void setProductID(int productID);

    public int getProductAttributeOrder();

    public void setProductAttributeOrder(int productAttributeOrder);

    /**
     * @return  product
     */
    public Product getProduct();

    /**
     * @param product
     */
    public void setProduct(Product product);

    public Attribute getAttribute();

    public void setAttribute(Attribute attribute);
    
}
