package com.dalsara.commerce.businessobjects.events;

import com.dalsara.commerce.businessobjects.core.BusinessObject;

/**
 * Low-stock inventory event handled by InventoryNotificationSubscriber.
 */
public interface InventoryEvent extends BusinessObject {
}
