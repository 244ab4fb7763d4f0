/*
 * Order-change event that also carries a Map of original parameters.
 */
package com.dalsara.commerce.businessobjects.events;

import java.util.Map;

public interface ChangedOrderEvent extends ChangingOrderEvent{
	
	public Map getOriginalParameters();

	public void setOriginalParameters(Map originalParameters);

}
