/*
 * Captures an order's payment when an order-change event moves its status to the configured
 * capture status. The event bus calls processCapturePayment, which copies the event's order,
 * parameters, results, settings and object factory into fields. If the status test passes, it runs
 * BaseTrigger.process(), which reaches processTrigger. processTrigger finds the first payment that
 * names a processor class, creates that processor, captures the payment and turns its result code
 * into messages in the shared results Map. On failure, a setting can write the order's current
 * status back into the incoming parameters.
 */
package com.dalsara.commerce.businessobjects.events;

import com.google.common.eventbus.Subscribe;
import com.dalsara.commerce.businessobjects.core.ApplicationMessage;
import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.core.Settings;
import com.dalsara.commerce.businessobjects.order.Order;
import com.dalsara.commerce.businessobjects.payment.Payment;
import com.dalsara.commerce.businessobjects.payment.PaymentProcessor;

import java.util.Collection;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CapturePaymentTriggerImpl extends BaseTrigger implements CapturePaymentTrigger{
	
	static Log log = LogFactory.getLog(CapturePaymentTriggerImpl.class);

    protected Order order;
    protected Map incomingParameters;
    protected Map results;
    protected Settings settings;
    protected BusinessObjectFactory bof;
    /**
     * True only when the setting "preventStatusChangeIfPaymentCaptureFails" is exactly "1".
     */
    protected Boolean preventStatusChangeIfPaymentCaptureFails;
	
	/**
	 * process() reads this only on the same-thread path, where returning false makes it rethrow.
	 */
	public boolean getSwallowExceptions() {
		return false; //payment capture failures are never swallowed
	}

	//Annotation lets the event bus know that this method subscribes to this event
	@Subscribe
	public void processCapturePayment(ChangingOrderEvent coe) throws Exception{
		log.info("Trigger for capturing payment.");
		// Must run before process(), because processTrigger reads only the fields set here and not
		// the locals below.
		initializeFromEvent(coe);
		Order order = coe.getOrder();
		Map incomingParameters = coe.getIncomingParameters();
		Settings settings = coe.getBusinessProcessor().getSettings();
		String orderStatusForCapturingPayments = settings.getValue("orderStatusForCapturingPayments");
		String capturePaymentsWhenOrderStatusChanges = settings.getValue("capturePaymentsWhenOrderStatusChanges");

		// A null "capturePaymentsWhenOrderStatusChanges" counts as off, so no capture runs.
		if(orderStatusForCapturingPayments != null && order != null && order.getStatus() != null
				&& !order.getStatus().equals(orderStatusForCapturingPayments)
				&& incomingParameters != null && incomingParameters.get("status") != null
				&& incomingParameters.get("status").equals(orderStatusForCapturingPayments)
				&& "1".equals(capturePaymentsWhenOrderStatusChanges)
				){
			// Reached only for a real move into the capture status. For example, with capture
			// status "Shipped", an order at "Pending", incoming status "Shipped" and the capture
			// setting "1", the payment is captured; an order already at "Shipped" is not.
			log.info("Processing payment capture for orderID: " + order.getOrderID());
			process();
		}
	}
	
	public void initializeFromEvent(ChangingOrderEvent coe) throws Exception{
	    order = coe.getOrder();
 	    incomingParameters = coe.getIncomingParameters();
 	    results = coe.getResults();
 	    settings = coe.getBusinessProcessor().getSettings();
 	    bof = coe.getBusinessProcessor().getBusinessObjectFactory();
 	    preventStatusChangeIfPaymentCaptureFails = "1".equals(settings.getValue("preventStatusChangeIfPaymentCaptureFails"))?true:false;
	}
	
	public void processTrigger() throws Exception{
		
		Map paymentResults;
	    // The lookup runs outside the try, so an exception here escapes to process(). A null name,
	    // meaning no payment names a processor, skips capture with no message.
	    String paymentProcessorClassName = findPaymentProcessorClassName(order);
	    PaymentProcessor paymentProcessor;

	    if (paymentProcessorClassName != null) {
	    	try{
	    		// The processor is created by class name through the factory taken from the
	    		// event's business processor.
	    		paymentProcessor = (PaymentProcessor)bof.createObjectFromClassName(paymentProcessorClassName);
		    	paymentResults = paymentProcessor.processPaymentCapture(order);
		        if (paymentResults != null) {
		        	// Result codes map as follows: "0" is success, "-1" and "-3" are warnings, and
		        	// anything else, including a missing code, is an error that may revert the
		        	// status. For example, "-2" gives an ERROR message and then the revert.
		        	if("0".equals(paymentResults.get("resultCode"))){
		        		addMessage(paymentResults, ApplicationMessage.Level.SUCCESS, (String)paymentResults.get("resultMessage"));
		        	}else if("-1".equals(paymentResults.get("resultCode"))||"-3".equals(paymentResults.get("resultCode"))){
		        		addMessage(paymentResults, ApplicationMessage.Level.WARNING, (String)paymentResults.get("resultMessage"));
		        	}else if(!"0".equals(paymentResults.get("resultCode"))){
		        		addMessage(paymentResults, ApplicationMessage.Level.ERROR, (String)paymentResults.get("resultMessage"));
		        		revertStatusIfCalledForBySetting();
		        	}
		        }
		        if(paymentResults != null){
		        	// putAll copies every entry, so keys in paymentResults, including its
		        	// "applicationMessages" list, replace same-named keys already in results.
		        	results.putAll(paymentResults);
		        }
	    	}catch(Exception e){
	    		// Any exception from creating the processor or capturing is logged, reported as an
	    		// ERROR message in results and may revert the status; it is not rethrown.
	    		String error = "Payment not captured for order #" + order.getOrderNumber() + ": " + paymentProcessorClassName + ": " + e.toString();
	    		log.error(error, e);
	    		addMessage(results, ApplicationMessage.Level.ERROR, error);
	    		revertStatusIfCalledForBySetting();
	    	}
	    }
		
	}
	
	protected String findPaymentProcessorClassName(Order order){
		String paymentProcessorClassName = null;

		// Returns the first payment with a non-empty processor class name, in the collection's
		// iteration order; later payments are not examined.
		for(Payment payment : (Collection<Payment>)order.getPayments()){
			if(payment.getProcessorClassName() != null && payment.getProcessorClassName().length() > 0){
				paymentProcessorClassName = payment.getProcessorClassName();
				break;
			}
		}
		return paymentProcessorClassName;
	}

	protected void revertStatusIfCalledForBySetting(){
        // Writing the current status into the incoming "status" entry makes the requested status
        // equal the existing one. Nothing changes when the setting is off.
        if(preventStatusChangeIfPaymentCaptureFails != null && preventStatusChangeIfPaymentCaptureFails == true){
        	incomingParameters.put("status", order.getStatus());
        	String message = "Order status reverted to: " + order.getStatus();
        	log.info(message);
    		addMessage(results, ApplicationMessage.Level.WARNING, message);
        }
	}
	
}
