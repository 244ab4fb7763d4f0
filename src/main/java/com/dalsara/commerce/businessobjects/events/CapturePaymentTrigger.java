/*
 * Contract for handling a ChangingOrderEvent by capturing the order's payment.
 */
package com.dalsara.commerce.businessobjects.events;

import com.dalsara.commerce.businessobjects.core.BusinessProcessor;

public interface CapturePaymentTrigger extends BusinessProcessor{

	public void processCapturePayment(ChangingOrderEvent event) throws Exception;
}
