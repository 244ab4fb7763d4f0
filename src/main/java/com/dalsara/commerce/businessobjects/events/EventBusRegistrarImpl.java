package com.dalsara.commerce.businessobjects.events;

import com.dalsara.commerce.businessobjects.core.BaseBusinessProcessor;
import com.google.common.eventbus.EventBus;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Registers on the event bus the subscribers named in appComponents under these keys; a key
 * that is not there is skipped.
 */
public class EventBusRegistrarImpl extends BaseBusinessProcessor implements EventBusRegistrar {

	static Log log = LogFactory.getLog(EventBusRegistrarImpl.class);

	/**
	 * Subscribers are registered in this array's order. A subscriber added to the application must
	 * also be given a key here, or it is never registered.
	 */
	static final String[] SUBSCRIBER_KEYS = { "capturePaymentSubscriberImplementer",
			"orderStatusEmailNotificationSubscriberImplementer", "qboOrderSubscriberImplementer", "avaTaxSubscriberImplementer" };

	public void initializeEventBus(EventBus eventBus) throws Exception {
		for (String key : SUBSCRIBER_KEYS) {
			// Only a missing property skips a key. Any non-null value, even a blank one, is passed
			// to the factory.
			if (getAppComponents().getProperty(key) != null) {
				log.info("Registering event subscriber: " + key);
				eventBus.register(getBusinessObjectFactory().createObject(key));
			}
		}
	}
}
