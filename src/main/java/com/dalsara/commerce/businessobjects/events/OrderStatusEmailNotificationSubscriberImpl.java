/*
 * Guava EventBus handler that passes each ChangedOrderEvent on to an order-status email trigger.
 * It keeps no state of its own. It obtains the trigger from the factory of the event's business
 * processor, and the trigger decides whether any email is sent.
 */
package com.dalsara.commerce.businessobjects.events;

import com.google.common.eventbus.Subscribe;
import com.dalsara.commerce.businessobjects.core.BaseBusinessProcessor;
import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class OrderStatusEmailNotificationSubscriberImpl extends BaseBusinessProcessor 
		implements OrderStatusEmailNotificationSubscriber
{
	static Log log = LogFactory.getLog(OrderStatusEmailNotificationSubscriberImpl.class);
	
	/**
	 * This is an EventBus subscriber that handles a ChangedOrderEvent
	 * to send email notification when status is changed.
	 * 
	 * @param coe
	 * @throws Exception 
	 */
	@Override
	@Subscribe 
	public void processOrderStatusChange(ChangedOrderEvent coe) throws Exception {
		log.info("Subscriber for order status change email notification.");
		// The factory comes from the event rather than from this subscriber, so the trigger is
		// built by the processor that raised the change.
		BusinessObjectFactory bof = coe.getBusinessProcessor().getBusinessObjectFactory();
		OrderStatusEmailNotificationTrigger trigger = (OrderStatusEmailNotificationTrigger) bof.createObject(OrderStatusEmailNotificationTrigger.class);
		trigger.processOrderStatusChange(coe);
	}
}
