/*
 * Payment processor for Paypoint.net whose process method makes no outbound call: it logs one line
 * and returns a new map holding only resultCode "301", whatever map it is given.
 */
package com.dalsara.commerce.businessobjects.payment.paypoint;

import com.dalsara.commerce.businessobjects.payment.BasePaymentProcessor;
import com.dalsara.commerce.businessobjects.payment.PaymentProcessor;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/***
 * PaypointProcessor is the payment processor for Paypoint.net.
 *
 */

public class PaypointProcessor
        extends BasePaymentProcessor
        implements PaymentProcessor {
    /**
     * The logger is static, so all instances share it.
     */
    static Log log = LogFactory.getLog(PaypointProcessor.class);

    /***
     * process() answers every request with result code "301".
     */
    public Map process(Map map)
            throws Exception {
        log.info("Processing payment.");
        Map result = new HashMap();
        result.put("resultCode", "301");
        return result;
    }
}
