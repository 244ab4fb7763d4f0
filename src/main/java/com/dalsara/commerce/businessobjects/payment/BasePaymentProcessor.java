package com.dalsara.commerce.businessobjects.payment;

import com.dalsara.commerce.businessobjects.core.BaseBusinessProcessor;
import com.dalsara.commerce.businessobjects.order.Order;
import com.dalsara.commerce.daos.payment.PaymentDAO;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Base class for the payment processor hierarchy with basic behavior.
 * 
 * Settings used:
 * 
 * paymentRequired - If set to 1, payment is required.
 * paymentEncryptionType - Encryption type for the payment.
 * 
 * @see BasicPaymentProcessor
 */
abstract public class BasePaymentProcessor
    extends BaseBusinessProcessor
    implements PaymentProcessor {
  
  static Log log = LogFactory.getLog(BasePaymentProcessor.class);

  /**
   * Processor should implement their logic for authorizing or establishing
   * payment. 
   * 
   * @param parameters the parameters required in the process method.
   * @return a map with relevant information
   * @throws Exception standard exception.
   */
  abstract public Map process(Map parameters) throws Exception;
  
  /**
   * @inheritDoc
   */
  public Map processPayment(Map parameters) throws Exception {
      // Returns a map with resultCode "0" and does nothing more unless paymentRequired is exactly
      // "1". A null setting throws, which is then treated like any processing failure.
      if(log.isInfoEnabled()) log.info("Processing payment." );
      Map result = new HashMap();
      result.put("resultCode", "0");
      try{
          String paymentRequired = getSettings().getValue("paymentRequired");
          if(paymentRequired.equals("1")){
              if(log.isDebugEnabled()) log.debug("Processing payment." );
              result = process(parameters);
          }
      }catch(Exception e){
          // Only an order not yet completed is marked Corrupted; the exception is always rethrown
          // either way.
          if (getUser().getOrder().getCompleted() == null) {
              getUser().getOrder().setStatus("Corrupted");
          }
          throw e;
      }
      return result;
  }

  /**
   * @see com.dalsara.commerce.businessobjects.payment.
   * PaymentProcessor#findPaymentWithLiveInfo(com.dalsara.
   * commerce.businessobjects.order.Order)
   */
  public Payment findPaymentWithLiveInfo(Order order)  throws Exception {
      // Returns the first payment that has a card number and whose number can be decrypted, or
      // null if none qualifies.
      if (order == null) {
          return null;
      }
      PaymentDAO paymentDAO =
          (PaymentDAO)getDaoFactory().createDAO("paymentDAOImplementer");
      Collection payments =  order.getPayments();
      if (payments != null && !payments.isEmpty()) {
    	  for(Iterator i = payments.iterator(); i.hasNext();)
    	  {
    		  Payment p = (Payment)i.next();
	          if (p.getCreditCardNumber() != null) {
	              String paymentEncryptionType =
	        	      getSettings().getValue("paymentEncryptionType");
	              p.setDecryptedNumber(paymentDAO.getDAOUtils().getDecrypted(
	                  p.getCreditCardNumber(), paymentEncryptionType,
	                  getAppSettings().getProperty("twoWayKeyFile")));
	              // With no encryption the stored number is used as is; otherwise a decrypted
	              // value equal to the stored one counts as a failed decryption.
	              if (paymentEncryptionType.equals("noEncryption") ||
	                      !p.getCreditCardNumber().equals(p.getDecryptedNumber())) {
	              // The first payment whose card number could be decrypted.
	        		  return p; 
	              }
	          } 
    	  }
      }
      return null;
  }
  
 /**
  * Only relevant for specific payment processors. 
  * Essentially this is for payment gateways which 
  * process the payment initially but perform the capture
  * of funds when the shipment is made.  Any extension of BasePaymentProcessor
  * that implements a payment gateway that requires this should override
  * this method. 
  */
  public Map processPaymentCapture(Order order) throws Exception{
    // Default for processors without a separate capture step; callers must accept null.
    log.info("processPaymentCapture not supported for " +
        	"payment processor: " + this.getClass().getName());
    return null;
  }

  /**
   * Only relevant for specific payment processors. 
   * 
   */
  public Map processVoid(Map parameters) throws Exception{
	    // Default for processors without void support; callers must accept null.
	    log.info("processVoid not supported for " +
	        	"payment processor: " + this.getClass().getName());
    return null;
}

}
