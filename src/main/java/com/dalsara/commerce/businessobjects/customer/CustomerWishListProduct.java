/*
 * Contract for one audited wish-list row linking a single wish list with a single product.
 */
package com.dalsara.commerce.businessobjects.customer;

import com.dalsara.commerce.businessobjects.core.BusinessObject;
import com.dalsara.commerce.businessobjects.product.Product;

import org.hibernate.envers.AuditTable;
import org.hibernate.envers.Audited;

/**
 * <p>Interface for the CustomerWishListProduct table, which pairs a wish list with a product.</p>
 */
@Audited
@AuditTable(value="AudCustomerWishListProduct")
public interface CustomerWishListProduct extends BusinessObject {

	public int getCustomerWishListProductID();
	public void setCustomerWishListProductID(int customerWishListProductID);

	/**
	 * Back-reference to the owning list, the counterpart of that list's product set.
	 */
	public CustomerWishList getCustomerWishList();
	public void setCustomerWishList(CustomerWishList customerWishList);

	public Product getProduct();
	public void setProduct(Product product);
}
