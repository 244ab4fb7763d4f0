package com.dalsara.commerce.businessobjects.payment.paypoint;

import com.dalsara.commerce.businessobjects.core.BusinessProcessor;

import java.util.Map;

/***
 * IPaypointCallbackProcessor is the Interface which processes the result from Paypoint.net and
 * records the payment on the order accordingly.
 *
 */

public interface IPaypointCallbackProcessor extends BusinessProcessor {
    /**
     * Takes the callback parameters and returns a map with "resultCode" and, on failure,
     * "resultMessage".
     */
    public Map processCallback(Map map)
            throws Exception;
}
