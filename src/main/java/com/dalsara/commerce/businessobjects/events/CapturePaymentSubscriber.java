/*
 * Declares the handler contract for a ChangingOrderEvent that leads to payment capture.
 */
package com.dalsara.commerce.businessobjects.events;

import com.dalsara.commerce.businessobjects.core.BusinessProcessor;

public interface CapturePaymentSubscriber extends BusinessProcessor
{
	public void processCapturePayment(ChangingOrderEvent cae) throws Exception;
}
