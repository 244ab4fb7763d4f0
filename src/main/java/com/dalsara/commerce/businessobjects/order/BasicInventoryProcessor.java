package com.dalsara.commerce.businessobjects.order;

import com.dalsara.commerce.businessobjects.core.BaseBusinessProcessor;
import com.dalsara.commerce.businessobjects.product.Product;
import com.dalsara.commerce.businessobjects.product.ProductProcessor;
import com.dalsara.commerce.businessobjects.product.ProductSetting;
import com.dalsara.commerce.businessobjects.product.SKU;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Checks and decrements the stock of the tracked SKU behind each order item, at the stage the
 * decrementBehavior setting names (onAddingToCart or onOrderComplete).
 */
public class BasicInventoryProcessor extends BaseBusinessProcessor implements InventoryProcessor {
	static Log log = LogFactory.getLog(BasicInventoryProcessor.class);

	static final String[] CODES = {"denyPurchaseWhenOOS", "deactivateWhenOOS", "decrementBehavior", "oosAmount", "lowAmount"};

	public Map processAddItems(Collection cartItemsArray) throws Exception {
		return processInventory(cartItemsArray, null, null, "onAddingToCart");
	}

	public Map processOnCheckout(Map parameters) throws Exception {
		return processInventory(getUser().getOrder().firstDelivery().getOrderItemCollection(), null, null, "onCheckout");
	}

	public Map processOrderComplete(Map parameters) throws Exception {
		return processInventory(getUser().getOrder().firstDelivery().getOrderItemCollection(), null, null, "onOrderComplete");
	}

	/**
	 * Stock is checked when items are added and, where it is taken on order completion, at checkout.
	 * onAddingToCart works on new items (rejected ones are taken out of the collection), onCheckout
	 * takes items the stock no longer covers out of the cart, and the decrementing stage lists the
	 * SKUs to decrement (skusToDecrement) and the products to deactivate (productsToDeactivate).
	 */
	public Map processInventory(Collection cartItemsArray, Map orderSettings, Collection settings, String type) throws Exception {
		Map results = new HashMap();
		Collection rejected = new ArrayList(), adjusted = new ArrayList(), toDecrement = new ArrayList(), oos = new ArrayList(), deactivate = new ArrayList();
		ProductProcessor pp = getBusinessObjectFactory().createObject(ProductProcessor.class);
		// Iterates a copy because rejected items are removed from cartItemsArray inside the loop.
		for (Iterator i = new ArrayList(cartItemsArray).iterator(); i.hasNext();) {
			OrderItem oi = (OrderItem) i.next();
			Product product = pp.loadProductFromID(oi.getProductID());
			SKU sku = product == null ? null : findSKU(product, oi);
			// Items with no product, no SKU matching their options, or an untracked SKU are
			// skipped and appear in no result list.
			if (sku == null || !sku.getTrackInventory()) continue;
			Map inv = defineInventorySettings(product, settings);
			boolean decrementNow = type.equals(inv.get("decrementBehavior"));
			// && binds tighter than ||, so stock is always checked on adding to cart, and at
			// checkout only when decrementing waits for order completion.
			boolean check = "onAddingToCart".equals(type) || "onCheckout".equals(type) && "onOrderComplete".equals(inv.get("decrementBehavior"));
			// A missing or non-numeric oosAmount setting makes parseInt throw.
			int oosAmount = Integer.parseInt((String) inv.get("oosAmount"));
			// The stock above the out-of-stock threshold; level 10 with oosAmount 2 leaves 8 to
			// sell.
			int available = sku.getInventoryLevel() - oosAmount;
			if (check && "1".equals(inv.get("denyPurchaseWhenOOS")) && available < oi.getQuantity()) {
				// At checkout a short item is removed whole. On adding to cart it is cut to what
				// remains, so 12 asked with 8 available becomes 8.
				if (available <= 0 || "onCheckout".equals(type)) {
					rejected.add(oi);
					if ("onCheckout".equals(type)) {
						getBusinessObjectFactory().createObject(CartProcessor.class).processRemoveItem(oi);
					} else {
						cartItemsArray.remove(oi);
					}
					continue;
				}
				oi.setQuantity(available);
				getBusinessObjectFactory().createObject(CartProcessor.class).processQuantities(Arrays.asList(oi));
				adjusted.add(oi);
			}
			if (!decrementNow) continue;
			Map m = new HashMap();
			m.put("skuID", Integer.toString(sku.getSkuID()));
			m.put("orderItem", oi);
			toDecrement.add(m);
			oi.setDecrementedSKUs(Integer.toString(sku.getSkuID()));
			// Uses the level before decrementing: level 10, quantity 8, oosAmount 2 leaves 2,
			// which is at the threshold, so the SKU counts as newly out of stock.
			if (sku.getInventoryLevel() - oi.getQuantity() <= oosAmount) {
				oos.add(m);
				if ("1".equals(inv.get("deactivateWhenOOS"))) deactivate.add(Integer.toString(product.getProductID()));
			}
		}
		results.put("rejectedOrderItems", rejected);
		results.put("adjustedOrderItems", adjusted);
		results.put("skusToDecrement", toDecrement);
		results.put("newOOSSKUs", oos);
		results.put("productsToDeactivate", deactivate);
		return results;
	}

	/**
	 * The global inventory settings, or the product's own when its overrideGlobal setting is on.
	 */
	public Map defineInventorySettings(Product product, Collection settings) {
		Map result = new HashMap();
		Map own = new HashMap();
		// Explicit settings win over the product's own; with neither, only global values apply.
		Collection productSettings = settings != null ? settings : product != null && product.getProductSettings() != null ? product.getProductSettings().values() : new ArrayList();
		for (Iterator i = productSettings.iterator(); i.hasNext();) {
			ProductSetting ps = (ProductSetting) i.next();
			own.put(ps.getCode(), ps.getValue());
		}
		boolean override = "1".equals(own.get("overrideGlobal"));
		for (String code : CODES) {
			// A product value is used only when overrideGlobal is "1" and the product sets that
			// code; otherwise the global value applies.
			result.put(code, override && own.get(code) != null ? own.get(code) : getSettings().getValue(code));
		}
		return result;
	}

	/**
	 * The product's SKU whose options are exactly the options chosen on the item.
	 */
	SKU findSKU(Product product, OrderItem oi) {
		Set chosen = new HashSet();
		if (oi.getOrderItemAttributes() != null) {
			for (Iterator i = oi.getOrderItemAttributes().iterator(); i.hasNext();) {
				int optionID = ((OrderItemAttribute) i.next()).getOptionID();
				// Option 0 means no option chosen and is ignored.
				if (optionID != 0) chosen.add(optionID);
			}
		}
		if (product.getSkus() == null) return null;
		for (Iterator i = product.getSkus().iterator(); i.hasNext();) {
			SKU sku = (SKU) i.next();
			Set options = new HashSet();
			for (Integer o : new Integer[] {sku.getOptionID1(), sku.getOptionID2(), sku.getOptionID3(), sku.getOptionID4(), sku.getOptionID5()}) {
				// Empty slots are ignored and sets ignore order, so an item with no options
				// matches a SKU with none; the first match wins.
				if (o != null && o != 0) options.add(o);
			}
			if (options.equals(chosen)) return sku;
		}
		return null;
	}
}
