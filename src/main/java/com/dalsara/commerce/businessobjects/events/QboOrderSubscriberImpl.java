package com.dalsara.commerce.businessobjects.events;

import com.google.common.eventbus.Subscribe;
import com.dalsara.commerce.businessobjects.core.BaseBusinessProcessor;
import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class QboOrderSubscriberImpl extends BaseBusinessProcessor implements
		QboOrderSubscriber {
	static Log log = LogFactory.getLog(QboOrderSubscriberImpl.class);

	/**
	 * This is an EventBus subscriber that handles a NewOrderEvent
	 * to sync order to QBO.
	 * 
	 * @param noe
	 * @throws Exception 
	 */
	@Override @Subscribe 
	public void processNewOrder(NewOrderEvent noe) throws Exception {
		log.info("Subscriber for QBO new order.");
		// New-order events carry a cart processor rather than a business processor.
		BusinessObjectFactory bof = noe.getCartProcessor().getBusinessObjectFactory();
		QboOrderTrigger trigger = (QboOrderTrigger) bof.createObject(QboOrderTrigger.class);
		trigger.processNewOrder(noe);		
	}
	
	/**
	 * This is an EventBus subscriber that handles a ChangedOrderEvent
	 * to sync order to QBO.
	 * 
	 * @param coe
	 * @throws Exception 
	 */
	@Override @Subscribe 
	public void processOrderShipped(ChangedOrderEvent coe) throws Exception {
		log.info("Subscriber for QBO changed order.");
		BusinessObjectFactory bof = coe.getBusinessProcessor().getBusinessObjectFactory();
		QboOrderTrigger trigger = (QboOrderTrigger) bof.createObject(QboOrderTrigger.class);
		trigger.processChangedOrder(coe);		
	}
	
}
