package com.dalsara.commerce.businessobjects.tax;

import com.dalsara.commerce.businessobjects.core.BusinessProcessor;
import com.dalsara.commerce.businessobjects.events.NewOrderEvent;

/**
 * Business processor for Ava Tax Trigger
 */
public interface AvaTaxTrigger extends BusinessProcessor
{
    /**
     * Processes a tax trigger for an order completion
     * @param newOrderEvent (newOrderEvent) The new order event
     * @throws Exception the exception
     */
    public void processOrderComplete(NewOrderEvent newOrderEvent) throws Exception;
}
