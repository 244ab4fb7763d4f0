/*
 * Declares the trigger contract for QBO order sync on new orders and on changed orders.
 */
package com.dalsara.commerce.businessobjects.events;

import com.dalsara.commerce.businessobjects.core.BusinessProcessor;

public interface QboOrderTrigger extends BusinessProcessor {
	public void processNewOrder(NewOrderEvent noe) throws Exception;
	public void processChangedOrder(ChangedOrderEvent noe) throws Exception;
}
