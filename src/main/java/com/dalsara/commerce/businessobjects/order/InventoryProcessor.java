/*
 * Declares inventory hooks for cart and order stages: adding items, checkout, order completion, a
 * general processInventory taking cart items, order settings, settings and a type string, and
 * deriving a product's inventory settings.
 */
package com.dalsara.commerce.businessobjects.order;

import com.dalsara.commerce.businessobjects.core.BusinessProcessor;
import com.dalsara.commerce.businessobjects.product.Product;

import java.util.Collection;
import java.util.Map;

public interface InventoryProcessor extends BusinessProcessor {
	
	public Map processAddItems(Collection cartItemsArray) throws Exception;

	public Map processOnCheckout(Map parameters) throws Exception;
	
	public Map processOrderComplete(Map parameters) throws Exception;
	
	public Map processInventory(Collection cartItemsArray, Map orderSettings, Collection settings, String type) throws Exception;
	
	public Map defineInventorySettings(Product product, Collection settings);
	
}
