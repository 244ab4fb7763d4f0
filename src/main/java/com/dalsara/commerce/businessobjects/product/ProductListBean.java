/*
 * Holds the criteria and one page of results for a product listing. The type, together with its ID
 * or search string, picks the products; itemsPerPage and firstRow mark the page; itemCount and the
 * collection hold the outcome. Once the collection has been filled, addFormatting walks it and
 * hands the locale and currency to each Product.
 */
package com.dalsara.commerce.businessobjects.product;

import com.dalsara.commerce.businessobjects.core.BaseBusinessObject;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p>ProductListBean</p>
 */
public class ProductListBean extends BaseBusinessObject implements ProductList, Serializable {
	private static final long serialVersionUID = -1675049330711248713L;
	static Log log = LogFactory.getLog(ProductListBean.class);

	private int productListType = 0;
	private int categoryID = 0;
	private int manufacturerID = 0;
	private int customerWishListID = 0;
	/**
	 * The defaults describe the first page of ten items; firstRow counts from 1, not 0.
	 */
	private int itemsPerPage = 10;
	private int firstRow = 1;
	private int itemCount = 0;
	private String searchString = null;
	/**
	 * Starts null, so setProductListCollection must run before addFormatting; on null, the
	 * iterator() call there throws a NullPointerException.
	 */
	private Collection productListCollection = null;

	public int getProductListType() { return productListType; }
	public void setProductListType(int productListType) { this.productListType = productListType; }
	public int getCategoryID() { return categoryID; }
	public void setCategoryID(int categoryID) { this.categoryID = categoryID; }
	public int getManufacturerID() { return manufacturerID; }
	public void setManufacturerID(int manufacturerID) { this.manufacturerID = manufacturerID; }
	public int getCustomerWishListID() { return customerWishListID; }
	public void setCustomerWishListID(int customerWishListID) { this.customerWishListID = customerWishListID; }
	public int getItemsPerPage() { return itemsPerPage; }
	public void setItemsPerPage(int itemsPerPage) { this.itemsPerPage = itemsPerPage; }
	public int getFirstRow() { return firstRow; }
	public void setFirstRow(int firstRow) { this.firstRow = firstRow; }
	public int getItemCount() { return itemCount; }
	public void setItemCount(int itemCount) { this.itemCount = itemCount; }
	public String getSearchString() { return searchString; }
	public void setSearchString(String searchString) { this.searchString = searchString; }
	public Collection getProductListCollection() { return productListCollection; }
	public void setProductListCollection(Collection productListCollection) { this.productListCollection = productListCollection; }

	public void addFormatting(Locale locale, String currencyCode) {
		if (currencyCode == null) {
			currencyCode = "USD";
		}
		Iterator rows = getProductListCollection().iterator();
		while (rows.hasNext()) {
			Object object = rows.next();
			// Items that are not a Product are skipped rather than cast, so in a mixed collection
			// only the products get formatted.
			if (object instanceof Product) {
				((Product) object).addFormatting(locale, currencyCode);
			}
		}
	}
}
