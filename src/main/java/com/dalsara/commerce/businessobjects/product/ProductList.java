package com.dalsara.commerce.businessobjects.product;

import com.dalsara.commerce.businessobjects.core.BusinessObject;

import java.util.Collection;
import java.util.Locale;

/**
 * <p>ProductList</p>
 *
 * A page of products. productListType: 2 by category, 3 by search string, 4 by manufacturer,
 * 5 a wish list; any other value lists all active products.
 */
public interface ProductList extends BusinessObject {
	public int getProductListType();
	public void setProductListType(int productListType);
	public int getCategoryID();
	public void setCategoryID(int categoryID);
	public int getManufacturerID();
	public void setManufacturerID(int manufacturerID);
	public int getCustomerWishListID();
	public void setCustomerWishListID(int customerWishListID);
	/**
	 * Page size; the bean starts it at 10.
	 */
	public int getItemsPerPage();
	public void setItemsPerPage(int itemsPerPage);
	/**
	 * First row of the page; the bean starts it at 1.
	 */
	public int getFirstRow();
	public void setFirstRow(int firstRow);
	public int getItemCount();
	public void setItemCount(int itemCount);
	public String getSearchString();
	public void setSearchString(String searchString);
	/**
	 * Untyped; addFormatting formats only its Product elements and passes over anything else.
	 */
	public Collection getProductListCollection();
	public void setProductListCollection(Collection productListCollection);
	/**
	 * Formats each Product of the collection; a null currency code falls back to "USD".
	 */
	public void addFormatting(Locale locale, String currencyCode);
}
