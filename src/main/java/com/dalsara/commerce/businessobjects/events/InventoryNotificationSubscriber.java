/*
 * Declares the contract for a business processor that handles low-stock InventoryEvent
 * notifications.
 */
package com.dalsara.commerce.businessobjects.events;

import com.dalsara.commerce.businessobjects.core.BusinessProcessor;

public interface InventoryNotificationSubscriber extends BusinessProcessor
{
	public void processLowStockNotification(InventoryEvent ie) throws Exception;
}
