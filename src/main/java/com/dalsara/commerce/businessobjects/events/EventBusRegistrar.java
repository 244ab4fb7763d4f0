package com.dalsara.commerce.businessobjects.events;

import com.dalsara.commerce.businessobjects.core.BusinessProcessor;
import com.google.common.eventbus.EventBus;

/**
 * Registers the application's event subscribers on an event bus.
 */
public interface EventBusRegistrar extends BusinessProcessor {

	/**
	 * Every subscriber registered here stays on eventBus and receives each event type it
	 * subscribes to.
	 */
	public void initializeEventBus(EventBus eventBus) throws Exception;
}
