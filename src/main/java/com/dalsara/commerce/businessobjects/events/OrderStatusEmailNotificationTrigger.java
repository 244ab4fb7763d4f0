package com.dalsara.commerce.businessobjects.events;

import com.dalsara.commerce.businessobjects.core.BusinessProcessor;

/**
 * Trigger run after an order's status changed, to e-mail the customer about it.
 */
public interface OrderStatusEmailNotificationTrigger extends BusinessProcessor {
	/**
	 * Takes a ChangedOrderEvent, posted after the change, unlike the capture trigger, which
	 * handles ChangingOrderEvent before it.
	 */
	public void processOrderStatusChange(ChangedOrderEvent ce) throws Exception;
}
