package com.dalsara.commerce.businessobjects.product;

import com.dalsara.commerce.businessobjects.core.BusinessProcessor;

import java.util.Map;

/**
 * <p>SKUProcessor</p>
 *
 *
 */
public interface SKUProcessor extends BusinessProcessor {

	/**
	 * Takes a paging map and returns a map. Per the method name, the result holds the loaded SKUs
	 * together with their count.
	 */
	public Map loadSKUsAndCount(Map page) throws Exception;

	/**
	 * <p>addSKU.</p>
	 *
	 * @param formData a {@link java.util.Map} object.
	 * @return a {@link java.util.Map} object.
	 * @throws java.lang.Exception if any.
	 */
	public Map addSKU(Map formData) throws Exception;


	/**
	 * <p>loadSKUFromID.</p>
	 *
	 * @param formData a {@link java.util.Map} object.
	 * @return a {@link com.dalsara.commerce.businessobjects.product.SKU} object.
	 * @throws java.lang.Exception if any.
	 */
	public SKU loadSKUFromID(Map formData)
	throws Exception;

	/**
	 * Like addSKU, takes form data as a Map and returns a Map.
	 */
	public Map editSKU(Map formData) throws Exception;

	public Map editDeleteSKUs(Map formData) throws Exception;

	/**
	 * <p>deleteSKU.</p>
	 *
	 * @param formData a {@link java.util.Map} object.
	 * @throws java.lang.Exception if any.
	 */
	public void deleteSKU(Map formData)
	throws Exception;


	/**
	 * <p>buildProductSKUs.</p>
	 *
	 * @param productID a int.
	 * @return a {@link java.util.Map} object.
	 * @throws java.lang.Exception if any.
	 */
	public Map buildProductSKUs(int productID)
	throws Exception;



	/**
	 * <p>buildAllProductSKUs.</p>
	 *
	 * @return a {@link java.util.Map} object.
	 * @throws java.lang.Exception if any.
	 */
	public Map buildAllProductSKUs()
	throws Exception;



	/**
	 * <p>buildAllAttributeSKUs.</p>
	 *
	 * @return a {@link java.util.Map} object.
	 * @throws java.lang.Exception if any.
	 */
	public Map buildAllAttributeSKUs()
	throws Exception;
	/**
	 * Returns the highest SKU ID as an int.
	 */
	public int loadMaxSKUID()
	throws Exception;


	/**
	 * Receives both the SKU and the form data that changed it, and returns a Map.
	 */
	public Map postChangingSKUEvent(SKU sku, Map formData)
	throws Exception;


	/**
	 * Overload of loadSKUFromID(Map) that takes the ID directly instead of reading it from form
	 * data.
	 */
	public SKU loadSKUFromID(int skuID) throws Exception;

	/**
	 * Two lookups by SKU number: this one reads the number from form data, and the next takes the
	 * number as a String.
	 */
	public SKU loadSKUFromNumber(Map formData)
	throws Exception;

	public SKU loadSKUFromNumber(String skuNumber) throws Exception;

	/**
	 * Like the other form-driven methods, takes the whole form data as a Map and returns a Map.
	 */
	public Map editSKUAssignment(Map formData)
	throws Exception;
}
