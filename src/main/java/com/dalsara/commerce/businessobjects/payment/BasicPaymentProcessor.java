/*
 * Records a credit-card payment locally without calling any gateway: it builds a Payment from the
 * request map, sets status Received and the order total, masks the card number for display,
 * attaches the payment to the current order and inserts it. The returned map always holds
 * resultCode "0"; failures surface as exceptions.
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
 * Standard payment processor.  This implementation maintains the history of
 * credit card transactions.
 * 
 * Extensions of this class should use the following constants:
 * 
 * paymentRequired - If set to 1, payment is required.
 * paymentEncryptionType - Encryption type for the payment.
 * 
 * 
 */
public class BasicPaymentProcessor
    extends BasePaymentProcessor {
  
  static Log log = LogFactory.getLog(BasicPaymentProcessor.class);
  
  /**
   * @inheritDoc
   */
  public Map process(Map parameters) 
  	throws Exception {
	  if (log.isInfoEnabled()) {
	      log.info("Processing payment.");
	  }
	  Payment payment =
	      (Payment)getBusinessObjectFactory().createObject("paymentImplementer");
	  BeanUtils.copyProperties(payment, parameters);
	  payment.setStatus("Received");
	  payment.setAmount(getUser().getOrder().getTotal());
	  payment.setCreated(formatDateTime(new Date()));
	  payment.setOrder( getUser().getOrder());
	  payment.setProcessorClassName(this.getClass().getName());
	  String creditCardNumberDisplay = null;
	  String decryptedNumber=payment.getDecryptedNumber();
	  if (decryptedNumber != null) {
	     // Twelve X's plus the last four characters, whatever the number's length; e.g.
	     // "1234567890123456" becomes "XXXXXXXXXXXX3456". A decrypted number shorter than four
	     // characters makes substring throw.
	     creditCardNumberDisplay = 
	         "XXXXXXXXXXXX" + decryptedNumber
	        .substring(decryptedNumber.length() - 4,
	            decryptedNumber.length());
	      payment.setCreditCardNumberDisplay(creditCardNumberDisplay);
	  }
	  payment.setOrder(getUser().getOrder());
	  // The order's payment set is created on first use, and the payment joins it before the
	  // insert.
	  if(getUser().getOrder().getPayments() == null){
	      getUser().getOrder().setPayments(new LinkedHashSet());
	  }
	  getUser().getOrder().getPayments().add(payment);
	  PaymentDAO paymentDAO = (PaymentDAO)getDaoFactory().createDAO("paymentDAOImplementer");
	  paymentDAO.setPayment(payment);
	  paymentDAO.insertPayment(false);

	  Map result = new HashMap();
	  result.put("resultCode", "0");
	  return result;
  }

}
