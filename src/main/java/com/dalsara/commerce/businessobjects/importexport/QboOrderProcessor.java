package com.dalsara.commerce.businessobjects.importexport;

import com.dalsara.commerce.businessobjects.core.BusinessProcessor;
import com.dalsara.commerce.businessobjects.order.Order;

import java.util.Map;

/**
 * Sends an order to QuickBooks Online; the result map holds "error" when the sync failed.
 */
public interface QboOrderProcessor extends BusinessProcessor {

	/**
	 * The raw map carries "error" on failure, so callers check that key.
	 */
	public Map syncOrder(Order order) throws Exception;
}
