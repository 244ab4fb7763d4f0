/*
 * Handles the payment result posted back for an Authorize.Net DPM transaction, with parameters
 * keyed by the SDK's ResponseField names. process reads the order id from the invoice number and
 * validates it. When the delay setting is not "0", it also checks that id against the current
 * user's order, checks that the order is not yet completed, and checks that the paid amount is not
 * short. It then records the payment through addPayment and returns a map whose resultCode is "0"
 * for success or "2" for a problem. addPayment builds the Payment, attaches it to the order, and
 * persists it through the payment DAO.
 */
package com.dalsara.commerce.businessobjects.payment;

import com.dalsara.commerce.businessobjects.order.Order;
import com.dalsara.commerce.daos.payment.PaymentDAO;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;

import net.authorize.ResponseField;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AuthorizeNetDPMProcessor extends BasePaymentProcessor implements PaymentProcessor {

    static Log log = LogFactory.getLog(AuthorizeNetDPMProcessor.class);	
    public Map process(Map parameters) throws Exception {
    	
    	Map result = new HashMap();
        result.put("resultCode", "1");

        // A value of "0" selects only the positive-id check below; any other value runs the full
        // checks against the session's order.
        String completeOrder = getSettings().getValue("authorizeNetDPMDelayOrderProcessing");
        
        //To ensure the order hasn't already been completed, before we process it,
        //we pass the orderID via invoice number. We then pull the orderID from the invoice number. 
        
        String orderId = "";
        try {
            // If the cast fails, the error is logged and orderId keeps its empty starting value.
            orderId = (String)parameters.get(ResponseField.INVOICE_NUMBER.getFieldName());
        } catch(Exception ex) {
            if(log.isErrorEnabled()){
				log.error("AuthorizeDPM transaction INVOICE NUMBER is not valid");
    		}
        }
    
        if(completeOrder.equals("0"))
        {
            // if we are not delay completing, otherwise we validate that the orderID and current user orderID match, and that the order hasn't been already completed.
        	if(Integer.parseInt(orderId) < 1)
        	{
        		// For example, an invoice number of "0" or "-5" is rejected here.
        		result.put("resultCode", "2"); // indicate problem
        		
        		return result;
        	}
        }else{
        	// For example, invoice "1042" against a session order with id 1041 is rejected.
        	if(Integer.parseInt(orderId) < 1 || Integer.parseInt(orderId) != getUser().getOrder().getOrderID())
        	{
        		result.put("resultCode", "2"); // indicate problem
        		
        		if(log.isErrorEnabled()){
    				log.error("Cannot match up orderID to payment coming back.");
        		}
        		
        		return result;
        	}   
        	
        	// A non-null completion value means the order was already finished, so the payment is
        	// not recorded again.
        	if(getUser().getOrder().getCompleted() != null)
        	{
        		result.put("resultCode", "2"); // indicate problem
        		
        		if(log.isErrorEnabled()){
    				log.error("Order already completed. Could be a double payment,but could just be a page refresh.");
        		}
        		
        		return result;
        	}// end if order already completed
        	
        	// A paid amount below the order total, rounded to cents, is rejected
        	String total = (String)parameters.get(ResponseField.AMOUNT.getFieldName());
            // For example, with an order total of 25.00, an amount of "24.99" is rejected while
            // "25.00" or "30.00" passes, since only a shortfall is checked; a missing amount skips
            // the check.
            if(total != null && new Double(total).doubleValue() < utils().roundForMoney(getUser().getOrder().getTotal()).doubleValue())
            {
            	if(log.isErrorEnabled()){
    				log.error("Cart totals and Authorize totals do not match!  May be a hack attempt. ");
            	}            	
            	result.put("resultCode", "2"); // indicate problem
            	
            	return result;
            }
        } // end else    		

        String responseCode = (String)parameters.get(ResponseField.RESPONSE_CODE.getFieldName());
        // Only a response code of exactly "1" counts as approved; null or any other code is
        // treated as declined.
        boolean declined = !"1".equals(responseCode);
        try {
            // The payment is recorded before the decline is acted on, so a declined attempt is
            // still stored, with status "Error".
            addPayment(getUser().getOrder(), parameters, Integer.parseInt(orderId), declined);
        } catch (Exception e) {
        	if(log.isErrorEnabled()){
				log.error("Error handling AuthorizeDPM payment insert: ", e);
        	}
        	        	
            // If recording fails, the result is a problem even when the gateway approved the
            // payment.
            result.put("resultCode", "2"); // indicate problem
            
            return result;
        }

        if (declined) {
            result.put("resultCode", "2"); // indicate problem
            
            return result;
        }

        result.put("resultCode", "0"); // success
        
        return result;
    }
    
    
    /**
     * Creates a Payment from the factory, fills it from the response fields, adds it to the
     * order's payment set, and inserts it through the DAO; any exception from the factory or the
     * DAO goes to the caller.
     */
    protected void addPayment(Order order, Map parameters, int orderId, boolean error)
            throws Exception {
        Payment payment = (Payment) getBusinessObjectFactory().createObject("paymentImplementer");

        String sPayType = (String)parameters.get(ResponseField.CARD_TYPE.getFieldName()); 
        // A null or empty card type leaves the factory's default in place.
        if((sPayType != null) && (sPayType.length() > 0))
        {
            payment.setCreditCardType(sPayType);      
        }
        // Only a masked card number is kept
        payment.setCreditCardNumberDisplay("XXXX");   
        
        // Get All parameters for logging
        int mapsize = parameters.size();
        String textValues = "";
    	String ls = System.getProperty("line.separator");

        // One key=value line per parameter
        Object[] keyValuePairs=parameters.entrySet().toArray();
        // Walks an array snapshot of the entries, building one key=value line per parameter for
        // the debug log.
        for(int i=0; i<mapsize; ++i) {
    	  Map.Entry entry=(Map.Entry)keyValuePairs[i];
    	  textValues = textValues + entry.getKey() + "=" + entry.getValue() + ls;
        }              
    	if (log.isDebugEnabled()){
    	 log.debug(textValues);
    	}
     
        payment.setProcessorClassName(this.getClass().getName());
        payment.setCreated(formatDateTime(new Date()));

        // A missing or non-numeric amount is logged as a warning, and the payment's amount is left
        // unset.
        try {
        	String amountS = (String)parameters.get(ResponseField.AMOUNT.getFieldName());
            Double amountD = new Double(amountS);
            payment.setAmount(amountD);
        } catch (Exception e) {
        	if(log.isWarnEnabled()){
				log.warn("Error parsing payment amount: ", e);
        	}
        	
        }             
        
        if (error) {
        	payment.setStatus("Error");
        }
        else {
        	payment.setStatus("Received");
        }
        // Each label names, by position in the comma list, the Value1 to Value9 field that
        // follows.
        payment.setValueFieldLabels("TRANSACTION_TYPE,AMOUNT,CARD_CODE,RESPONSE_CODE,AVS_CODE,AUTHCODE,TRANSACTION_ID,REASON_CODE,REASON_TEXT");
        payment.setValue1((String)parameters.get(ResponseField.METHOD.getFieldName()));
        payment.setValue2((String)parameters.get(ResponseField.AMOUNT.getFieldName()));
        payment.setValue4((String)parameters.get(ResponseField.RESPONSE_CODE.getFieldName()));
        payment.setValue5((String)parameters.get(ResponseField.AVS_CODE.getFieldName()));
        payment.setValue6((String)parameters.get(ResponseField.AUTHORIZATION_CODE.getFieldName()));
        payment.setValue7((String)parameters.get(ResponseField.TRANSACTION_ID.getFieldName()));	
        payment.setValue8((String)parameters.get(ResponseField.RESPONSE_CODE.getFieldName()));
        payment.setValue9((String)parameters.get(ResponseField.RESPONSE_REASON_TEXT.getFieldName()));
        
        payment.setOrder(order);
        // The set is created on first use; a LinkedHashSet keeps payments in insertion order.
        if (order.getPayments() == null) {
        	order.setPayments(new LinkedHashSet());
        }
        order.getPayments().add(payment);
        
        // Persistence runs after the payment is linked to the order, so the stored payment carries
        // its order.
        PaymentDAO paymentDAO = (PaymentDAO) getDaoFactory().createDAO("paymentDAOImplementer");
        paymentDAO.setPayment(payment);
        paymentDAO.insertPayment(false);
    } // end addPayment()

} // end class
