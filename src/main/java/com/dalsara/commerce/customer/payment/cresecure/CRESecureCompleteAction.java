/*
 * Completes checkout after a CRE Secure payment step. All work is done while locked on the
 * session. It needs a live order, plus either confirmation display turned on or a transaction ID.
 * Unless confirmation display is on, it validates the transaction, then stores the returned token
 * on the order and updates a matching address book entry. It then runs the processor and completes
 * the order, again unless confirmation display is on, and forwards to success or successNoEmail.
 * All other paths forward to failure with an error message.
 */
package com.dalsara.commerce.customer.payment.cresecure;

import com.dalsara.commerce.businessobjects.customer.Customer;
import com.dalsara.commerce.businessobjects.customer.CustomerAddress;
import com.dalsara.commerce.businessobjects.order.Order;
import com.dalsara.commerce.businessobjects.payment.cresecure.CRESecureProcessor;
import com.dalsara.commerce.businessobjects.payment.cresecure.CRESecureValidationResult;
import com.dalsara.commerce.customer.order.CheckoutAction;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

public class CRESecureCompleteAction extends CheckoutAction
{
	static Log log = LogFactory.getLog(CRESecureCompleteAction.class);
	
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
    {
      if(log.isInfoEnabled()){
      	log.info("Starting action.");
      }

      CRESecureCompleteForm baseForm = (CRESecureCompleteForm)form;
      baseForm.initializeProperties(mapping, request);
      
		// Requests that lock the same session object run this block one at a time, so they cannot
		// work on the same order together.
		synchronized(baseForm.getRequest().getSession())
		{
	      // A missing order is reported as a session timeout.
	      if (baseForm.getUser().getOrder() == null)
	      {
					if(log.isInfoEnabled()){
						log.info("Session no longer exists");
					}
		      baseForm.getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("messages.sessionTimeout"));
	        this.saveErrors(baseForm.getRequest(), baseForm.getErrors());
	        return baseForm.getMapping().findForward("failure");	      	
	      }
	    
	      String displayCheckoutConfirm = baseForm.getSettings().getValue("displayCheckoutConfirm");
	      
		// Continues when confirmation display is "1" or a transaction ID was sent. Otherwise the
		// final else reports the failure.
		if("1".equals(displayCheckoutConfirm) || StringUtils.isNotBlank(baseForm.getTransId()))
		{
			String allowAddressBook = baseForm.getSettings().getValue("allowAddressBook");
                
			Order order = baseForm.getUser().getOrder();
			Customer customer = baseForm.getUser().getCustomer();
	
			CRESecureProcessor creSecureProcessor = (CRESecureProcessor)baseForm.getBusinessObjectFactory().createObject("creSecureProcessorImplementer");
			
			try
			{
				// In confirmation mode this default result is never validated or read, because the
				// condition below is true from the setting alone.
				CRESecureValidationResult validationResult = new CRESecureValidationResult();
				 
				if (!"1".equals(displayCheckoutConfirm))
				{
					validationResult = creSecureProcessor.validateTransaction(order, baseForm.getTransId());
				}
			
				if ("1".equals(displayCheckoutConfirm) || validationResult.getIsValid() == true)
				{
					// Records the order ID, as a string, in the session under creorderid.
					baseForm.getRequest().getSession().setAttribute("creorderid", Integer.toString(order.getOrderID()));
					if ("1".equals(displayCheckoutConfirm) || StringUtils.isNotBlank(baseForm.getTokenId()))
					{
						// In confirmation mode the token may be blank, and it is still stored on
						// the order.
						order.setPaymentProfileID(baseForm.getTokenId());
						
						if ("1".equals(allowAddressBook))
						{
							boolean customerAddressIsUpdated = false;
						
							// Creates the custom map if it is missing, so the lookups below can
							// read from it.
							if (baseForm.getUser().getCustomMap() == null) {
								baseForm.getUser().setCustomMap(new HashMap<String, Object>());
							}
							
							int usingBillingAddressBookID = 0;
						
							try
							{
								// A missing entry fails to unbox and a non-Integer fails to cast;
								// both are caught, which leaves the ID at 0.
								usingBillingAddressBookID = (Integer)baseForm.getUser().getCustomMap().get("usingBillingAddressBookID");
							}
							catch(Exception e)
							{
								usingBillingAddressBookID = 0;
							}
							
							String usingBillingAddressBookUID = (String)baseForm.getUser().getCustomMap().get("usingBillingAddressBookUID");
						         
							// Picks the address book entry to update in three passes, in priority
							// order: matching payment token, then matching address ID when that ID
							// is above 0, then matching identifier. Only the first match is
							// updated, and each later pass runs only if nothing was updated yet.
							if (customer != null
									&& customer.getCustomerAddressCollection() != null)
							{	
								for(Object obj : customer.getCustomerAddressCollection())
								{
									CustomerAddress customerAddress = (CustomerAddress)obj;
							
									// With confirmation display on and no token, getTokenId may be
									// null here, so equals is called on the stored token, which
									// then simply does not match.
									if (StringUtils.isNotBlank(customerAddress.getPaymentToken())
										&& customerAddress.getPaymentToken().equals(baseForm.getTokenId()))
									{
										creSecureProcessor.updateCustomerAddressBook(customerAddress.getCustomerAddressID(), baseForm);
										customerAddressIsUpdated = true;
									
										break;
									}
								}
								
								if (!customerAddressIsUpdated &&
					    			    	usingBillingAddressBookID > 0)
								{
								    
									for(Object obj : customer.getCustomerAddressCollection())
									{
										CustomerAddress customerAddress = (CustomerAddress)obj;
									
										if(customerAddress.getCustomerAddressID() == usingBillingAddressBookID)
										{
											creSecureProcessor.updateCustomerAddressBook(customerAddress.getCustomerAddressID(), baseForm);
											customerAddressIsUpdated = true;
										
											break;
										}
									}
								}
							    	/* if no customerAddress was updated as the result of the two
							     	 * above checks, try to use the unique id to determine which address to update.
							     	 */
							     
								if (!customerAddressIsUpdated &&
							    			(StringUtils.isNotBlank(usingBillingAddressBookUID)))
								{
									for(Object obj : customer.getCustomerAddressCollection())
									{
										CustomerAddress customerAddress = (CustomerAddress)obj;
									
										if(StringUtils.isNotBlank(customerAddress.getIdentifier())
												&& (customerAddress.getIdentifier().equals(usingBillingAddressBookUID)))
										{
											creSecureProcessor.updateCustomerAddressBook(customerAddress.getCustomerAddressID(), baseForm);
											customerAddressIsUpdated = true;
										
											break;
										}
									}
								}
							}
						}
					}
	
					// Exposes the order to the view before the processor runs.
					baseForm.getRequest().setAttribute("order", order);
					
					creSecureProcessor.process(baseForm);
					
					if(!"1".equals(displayCheckoutConfirm))
					{
						// Order completion is skipped in confirmation mode, which leaves it for a
						// later step.
						this.processOrderComplete(baseForm);
					}

				   	request.setAttribute("baseForm", baseForm);
	            	request.setAttribute("user", baseForm.getUser());

			     	baseForm.getMessages().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("messages.detail", "VALID"));
			     
			        // Adds the card number as a message only when it is already masked, for
			        // example "XXXXXXXXXXXX1234": 16 characters starting with XXXX.
			        if(StringUtils.isNotBlank(baseForm.getCcNumber())
			                && baseForm.getCcNumber().startsWith("XXXX")
			                && baseForm.getCcNumber().length()==16)
			     	{
			            baseForm.getMessages().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("messages.detail",baseForm.getCcNumber()));
			     	}
			     
			     	this.saveMessages(baseForm.getRequest(), baseForm.getMessages());
			     
			        if("1".equals(displayCheckoutConfirm))
			        {
			        	// Confirmation mode uses its own forward, successNoEmail.
			        	return mapping.findForward("successNoEmail");
			        }
			        else
			        {
			     		return mapping.findForward("success");
			        }
				}
				else
				{
					baseForm.getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.creUnableToValidatePayment"));
					this.saveErrors(baseForm.getRequest(), baseForm.getErrors());
					return baseForm.getMapping().findForward("failure");
				}
			}
			catch (Exception e)
			{
				if(log.isErrorEnabled()){
	      			log.error("Exception validating payment. ", e);
			    }
			         
				baseForm.getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.creUnableToValidatePayment"));
				this.saveErrors(baseForm.getRequest(), baseForm.getErrors());
				return baseForm.getMapping().findForward("failure");
			}
		}
	    else 
	    {
	    	if(log.isErrorEnabled()){
      			log.error("No transaction ID was sent to validation action.");
		    }
	         
	    	baseForm.getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.creUnableToValidatePayment"));
			this.saveErrors(baseForm.getRequest(), baseForm.getErrors());
			return baseForm.getMapping().findForward("failure");
		}
		}
	}
}
