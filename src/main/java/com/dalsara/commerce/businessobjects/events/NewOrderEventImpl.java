/*
 * Carries one BasicCartProcessor for a completed-order event; per the interface, the order is that
 * cart processor's user's order. The reference is stored as given and is null until set.
 */
package com.dalsara.commerce.businessobjects.events;

import com.dalsara.commerce.businessobjects.core.BaseBusinessObject;
import com.dalsara.commerce.businessobjects.order.BasicCartProcessor;

/**
 * Plain holder for new order event data.
 */
public class NewOrderEventImpl extends BaseBusinessObject implements NewOrderEvent {

	private BasicCartProcessor cartProcessor;

	public BasicCartProcessor getCartProcessor() {
		return cartProcessor;
	}

	public void setCartProcessor(BasicCartProcessor cartProcessor) {
		this.cartProcessor = cartProcessor;
	}
}
