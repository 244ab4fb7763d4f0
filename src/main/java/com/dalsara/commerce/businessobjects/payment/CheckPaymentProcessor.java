/*
 * Records a pay-by-check choice as a Pending payment for the current order's total. A message from
 * settings, or a default when the setting is absent, is stored in the payment's value4. The
 * payment is inserted first and then added to the order's payment set, and the result map always
 * holds resultCode "0".
 */
package com.dalsara.commerce.businessobjects.payment;

import com.dalsara.commerce.daos.payment.PaymentDAO;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Check payment processor.  This implementation maintains the history of
 * check transactions. 
 * Extensions of this class should use the following constants:
 * 
 * paymentRequired - If set to 1, payment is required.
 * 
 */
public class CheckPaymentProcessor
    extends BasePaymentProcessor {
  
  static Log log = LogFactory.getLog(CheckPaymentProcessor.class);
  
  /**
   * @inheritDoc
   */
  public Map process(Map parameters)
      throws Exception {
    if (log.isInfoEnabled()) {
      log.info("Processing payment.");
    }
  
    String checkPaymentProcessorMessage =
        getSettings().getValue("checkPaymentProcessorMessage");
    // Only a missing setting triggers the default; an empty string is kept as the message.
    if (checkPaymentProcessorMessage == null) {
      checkPaymentProcessorMessage = "User elected to pay by check.";
    }
    
    Payment payment =
        (Payment)getBusinessObjectFactory().createObject("paymentImplementer");
    BeanUtils.copyProperties(payment, parameters);
    // Pending, unlike the Received status set by the credit-card processors.
    payment.setStatus("Pending");
    payment.setAmount(getUser().getOrder().getTotal());
    payment.setCreated(formatDateTime(new Date()));
    payment.setOrder( getUser().getOrder());
    payment.setProcessorClassName(this.getClass().getName());
    payment.setValue4(checkPaymentProcessorMessage);
    PaymentDAO paymentDAO =
        (PaymentDAO)getDaoFactory().
        createDAO("paymentDAOImplementer");
    paymentDAO.setPayment(payment);
    paymentDAO.insertPayment(false);
    if (getUser().getOrder().getPayments() == null) {
      getUser().getOrder().setPayments(new LinkedHashSet());
    }
    getUser().getOrder().getPayments().add(payment);

    Map result = new HashMap();
    result.put("resultCode", "0");
    return result;
  }  
}
