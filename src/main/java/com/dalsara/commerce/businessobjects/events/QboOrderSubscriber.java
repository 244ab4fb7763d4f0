/*
 * Declares the QBO order sync handlers: one for a NewOrderEvent and one for a ChangedOrderEvent.
 */
package com.dalsara.commerce.businessobjects.events;

import com.dalsara.commerce.businessobjects.core.BusinessProcessor;

public interface QboOrderSubscriber extends BusinessProcessor {
	public void processNewOrder(NewOrderEvent noe) throws Exception;
	public void processOrderShipped(ChangedOrderEvent coe) throws Exception;
}
