/*
 * Declares the contract for a business processor that handles a ChangedOrderEvent with an email
 * notification.
 */
package com.dalsara.commerce.businessobjects.events;

import com.dalsara.commerce.businessobjects.core.BusinessProcessor;

public interface OrderStatusEmailNotificationSubscriber extends BusinessProcessor
{
	public void processOrderStatusChange(ChangedOrderEvent coe) throws Exception;
}
