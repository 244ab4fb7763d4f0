/*
 * Declares the product operations: loading and looking up categories and products, paging lists,
 * loading ID ranges for indexing, map-driven admin add, edit, delete, assign and clone, settings,
 * and the attribute SKU matrix. It declares only signatures. The ID and code lookups come as
 * overloads that take a Map, a plain value or a partly filled object.
 */
package com.dalsara.commerce.businessobjects.product;

import com.dalsara.commerce.businessobjects.core.BusinessProcessor;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Business operations for products, their categories, settings and SKU matrix. Most methods take
 * and return untyped maps, so the map keys are the contract with callers.
 */
public interface ProductProcessor extends BusinessProcessor {

	public Collection loadCategoryTree() throws Exception;
	/**
	 * Takes a category collection such as the one loadCategoryTree returns and builds a Map from
	 * it.
	 */
	public Map createCategoryMapFromCategoryTree(Collection categoryTree);
	public Collection loadBuiltInCategories() throws Exception;
	public Collection loadCategories(String categoryList) throws Exception;
	public Product getProductFromCode(Product product) throws Exception;
	public Product getProductFromSeoCode(Product product) throws Exception;
	public Map loadAttributeSKUs() throws Exception;
	public Collection loadAttributeSKUCollection() throws Exception;
	public Category getCategoryFromCode(Category category) throws Exception;
	public Category getCategoryFromCode(Category category, boolean loadProducts) throws Exception;
	public HashMap generateSettingsMap(Collection settings) throws Exception;
	public Collection getAllAttributesAndOptions(int productID) throws Exception;
	public ProductList getProductList(ProductList productList) throws Exception;
	public Collection loadAllProducts() throws Exception;
	/**
	 * loadMaxProductID and loadProductsForIndexing take int bounds, so a caller can walk all
	 * products in ID ranges up to the maximum.
	 */
	public int loadMaxProductID() throws Exception;
	public Collection loadProductsForIndexing(int firstProductID, int lastProductID) throws Exception;
	public Map sortProductsByName(Map parameters) throws Exception;
	public Map sortProductsByCode(Map parameters) throws Exception;
	public Collection loadAllProductNamesCodesIDs() throws Exception;
	public Collection loadActiveProductNamesCodesIDs() throws Exception;
	public Map loadProductsAndCount(Map parameters) throws Exception;
	public Map addProduct(Map parameters) throws Exception;
	public Product loadProductFromID(Map parameters) throws Exception;
	public Product loadProductFromID(int productID) throws Exception;
	public Product loadProductFromCode(Map parameters) throws Exception;
	public Product loadProductFromCode(String code) throws Exception;
	public Product loadProductFromCode(Product product) throws Exception;
	public Map editProduct(Map parameters) throws Exception;
	/**
	 * Unlike most operations here, it is handed an already loaded Product as well as the request
	 * map.
	 */
	public Map postChangingProductEvent(Product product, Map parameters) throws Exception;
	public Map editDeleteProducts(Map parameters) throws Exception;
	public Map deleteProduct(Map parameters) throws Exception;
	/**
	 * Assigns or unassigns one product to the parent the form names (category, attribute,
	 * related parent product, manufacturer or wish list). resultCode "NotFound" when no product
	 * matches the productID or code.
	 */
	public Map editProductAssignment(Map parameters) throws Exception;
	public Collection loadSettings(Map parameters) throws Exception;
	public Collection processSettings(Map parameters) throws Exception;
	/**
	 * buildMatrix and createCategoryMapFromCategoryTree are the only operations here declared
	 * without throws Exception.
	 */
	public Collection buildMatrix(Product product);
	public Map cloneProduct(Map parameters) throws Exception;
}
