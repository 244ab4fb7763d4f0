/*
 * Declares the wish-list operations: the logged-in customer can fetch, add, edit and delete lists
 * and their product rows, and any list can be loaded by its ID. Most take a parameter Map and
 * return a result Map.
 */
package com.dalsara.commerce.businessobjects.customer;

import com.dalsara.commerce.businessobjects.core.BusinessProcessor;
import com.dalsara.commerce.businessobjects.product.Product;

import java.util.Map;

/**
 * <p>Processor for the logged-in customer's wish lists and for viewing a wish list by its ID.</p>
 */
public interface CustomerWishListProcessor extends BusinessProcessor {

	public CustomerWishList customerGetWishList(Map parameters, boolean create) throws Exception;

	public Map customerAddWishList(Map parameters) throws Exception;

	public Map customerEditWishList(Map parameters) throws Exception;

	public Map customerDeleteWishList(Map parameters) throws Exception;

	public Map customerAddProductToWishList(CustomerWishList customerWishList, Product product) throws Exception;

	public Map customerDeleteWishListProduct(Map parameters) throws Exception;

	public CustomerWishList loadCustomerWishListFromID(Map parameters) throws Exception;

	/**
	 * Returns a String for the given list and, unlike every other method here, declares no checked
	 * exception.
	 */
	public String computeCheck(CustomerWishList customerWishList);
}
