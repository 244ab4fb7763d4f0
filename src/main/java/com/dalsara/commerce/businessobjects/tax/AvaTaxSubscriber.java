/*
 * Declares a business processor that handles order events: a new-order event when an order
 * completes and a changed-order event when it ships.
 */
package com.dalsara.commerce.businessobjects.tax;

import com.dalsara.commerce.businessobjects.core.BusinessProcessor;
import com.dalsara.commerce.businessobjects.events.ChangedOrderEvent;
import com.dalsara.commerce.businessobjects.events.NewOrderEvent;

public interface AvaTaxSubscriber extends BusinessProcessor {

	public void processOrderComplete(NewOrderEvent _event) throws Exception;
	
	public void processOrderShipped(ChangedOrderEvent _event) throws Exception;
	
}
