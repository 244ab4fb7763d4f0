package com.dalsara.commerce.businessobjects.events;

import com.google.common.eventbus.Subscribe;
import com.dalsara.commerce.businessobjects.core.BaseBusinessProcessor;
import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This subscriber captures a payment when an order changes to a particular status
 * that indicates payment should be captured.  For example, capture payment when
 * order changes to "Shipped".
 */
public class CapturePaymentSubscriberImpl extends BaseBusinessProcessor implements
		CapturePaymentSubscriber {
	/**
	 * Shared logger for every instance of this subscriber.
	 */
	static Log log = LogFactory.getLog(CapturePaymentSubscriberImpl.class);

	/**
	 * This is an EventBus subscriber that handles a ChangingOrderEvent
	 * to capture payment.
	 * 
	 * @param coe
	 * @throws Exception 
	 */
	@Override
	@Subscribe
	public void processCapturePayment(ChangingOrderEvent coe) throws Exception {
		log.info("Subscriber for capturing payment on an order.");
		// A new trigger is built for each event, so its member fields never carry over from an
		// earlier event.
		BusinessObjectFactory bof = coe.getBusinessProcessor().getBusinessObjectFactory();
		CapturePaymentTrigger trigger = (CapturePaymentTrigger) bof.createObject(CapturePaymentTrigger.class);
		// Exceptions from the trigger propagate, because the trigger never swallows them.
		trigger.processCapturePayment(coe);		

	}
}
