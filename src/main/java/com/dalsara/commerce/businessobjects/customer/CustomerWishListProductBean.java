/*
 * Implements the wish-list row contract as a plain bean: an id plus references to one wish list
 * and one product, with setters that store exactly what they are given.
 */
package com.dalsara.commerce.businessobjects.customer;

import com.dalsara.commerce.businessobjects.core.BaseBusinessObject;
import com.dalsara.commerce.businessobjects.product.Product;

import java.io.Serializable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.envers.AuditTable;
import org.hibernate.envers.Audited;

/**
 * This POJO represents a CustomerWishListProduct in the database: one product on one wish list.
 */
@Audited
@AuditTable(value="AudCustomerWishListProduct")
public class CustomerWishListProductBean extends BaseBusinessObject implements CustomerWishListProduct, Serializable {

	/**
	 * Fixed serialization version id; changing it breaks deserialization of previously written
	 * instances.
	 */
	private static final long serialVersionUID = -6071295546710434519L;
	static Log log = LogFactory.getLog(CustomerWishListProductBean.class);

	/**
	 * Stays 0 until a caller assigns an id.
	 */
	private int customerWishListProductID = 0;
	/**
	 * Both references are null until set, so a fresh bean links no list and no product.
	 */
	private CustomerWishList customerWishList = null;
	private Product product = null;

	public int getCustomerWishListProductID() { return customerWishListProductID; }
	public void setCustomerWishListProductID(int customerWishListProductID) { this.customerWishListProductID = customerWishListProductID; }
	public CustomerWishList getCustomerWishList() { return customerWishList; }
	public void setCustomerWishList(CustomerWishList customerWishList) { this.customerWishList = customerWishList; }
	public Product getProduct() { return product; }
	public void setProduct(Product product) { this.product = product; }
}
