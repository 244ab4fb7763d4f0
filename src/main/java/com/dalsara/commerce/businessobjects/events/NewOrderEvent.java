package com.dalsara.commerce.businessobjects.events;

import com.dalsara.commerce.businessobjects.core.BusinessObject;
import com.dalsara.commerce.businessobjects.order.BasicCartProcessor;

/**
 * Event posted when an order is completed; the order is the cart processor's user's order.
 */
public interface NewOrderEvent extends BusinessObject {

	/**
	 * No order field is held; subscribers reach the order through this processor's user.
	 */
	public BasicCartProcessor getCartProcessor();

	public void setCartProcessor(BasicCartProcessor cartProcessor);
}
