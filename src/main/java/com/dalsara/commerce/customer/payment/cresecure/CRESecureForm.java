/*
 * Form for the CRE Secure payment step. validate records the client's remote address.
 * preparePaymentFormHook, run when not validating, puts the payment form URL from the CRE Secure
 * processor into the request as creSecureFormURL. If the order already names a payment profile,
 * the URL is built only when that profile matches a payment token in the customer's address book.
 * That matching address is then also set as creCustomerAddress.
 */
package com.dalsara.commerce.customer.payment.cresecure;

import com.dalsara.commerce.businessobjects.customer.Customer;
import com.dalsara.commerce.businessobjects.customer.CustomerAddress;
import com.dalsara.commerce.businessobjects.order.Order;
import com.dalsara.commerce.businessobjects.payment.cresecure.CRESecureProcessor;
import com.dalsara.commerce.customer.core.BaseForm;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

public class CRESecureForm extends BaseForm
{
	private static final long serialVersionUID = -2830997378657432820L;

	static Log log = LogFactory.getLog(CRESecureForm.class);
	
	private String ipAddress;
	private String creditCardNumberDisplay;
		
	public String getIpAddress() {
		return ipAddress;
	}
	
	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}
	
	public String getCreditCardNumberDisplay()
	{
		return this.creditCardNumberDisplay;
	}
		
	public void setCreditCardNumberDisplay(String creditCardNumberDisplay)
	{
		this.creditCardNumberDisplay = creditCardNumberDisplay;
	}
	
	public void preparePaymentFormHook(Boolean validating, BaseForm baseForm) throws Exception
	{
		// Does nothing while validating. A null Boolean here throws NullPointerException on
		// unboxing.
		if (!validating)
		{
			if (baseForm == null
					|| baseForm.getRequest() == null
					|| baseForm.getUser() == null
					|| baseForm.getUser().getOrder() == null)
			{
				if (log.isInfoEnabled())
				{
					log.info("Request is null.");
				}
				
				// A missing form, request, user or order is reported as the CRE method not being
				// available, using a message from the payment resources.
				String message = this.getMessage("payment", "payment.errorCREMethodNotAvailable", null);
				throw new Exception(message);
			}
			
			// Holds the session lock while the processor builds the URL from the order, the
			// customer and the session ID.
			synchronized(baseForm.getRequest().getSession())
			{
				String creSecureFormURL = null;
				
				Order order = baseForm.getUser().getOrder();
				Customer customer = baseForm.getUser().getCustomer();
			
				CRESecureProcessor creSecureProcessor = (CRESecureProcessor)baseForm.getBusinessObjectFactory().createObject("creSecureProcessorImplementer");
			
				// A blank payment profile ID means no saved token was chosen, so the else branch
				// always prepares a new form URL.
				if(order != null
						&& StringUtils.isNotBlank(order.getPaymentProfileID()))
				{
					boolean usingPaymentToken = false;
					
					CustomerAddress creCustomerAddress = null;
				
					if (customer != null)
					{
						for(Object obj : customer.getCustomerAddressCollection())
						{
							CustomerAddress customerAddress = (CustomerAddress)obj;
			
							// The first address whose stored payment token equals the order's
							// profile ID is used.
							if (StringUtils.isNotBlank(customerAddress.getPaymentToken())
									&& order.getPaymentProfileID().equals(customerAddress.getPaymentToken()))
							{
								usingPaymentToken = true;
								creCustomerAddress = customerAddress;
							
								break;
							}
						}
					}
					
					if (usingPaymentToken && creCustomerAddress != null)
					{
						baseForm.getRequest().setAttribute("creCustomerAddress", creCustomerAddress);
						creSecureFormURL = creSecureProcessor.prepareFormURL(order, customer, baseForm.getRequest().getSession().getId());
						baseForm.getRequest().setAttribute("creSecureFormURL", creSecureFormURL);
					}
					else
					{
						// Both attributes are set to null, so the request carries no URL and no
						// address for a token that is not in the address book.
						baseForm.getRequest().setAttribute("creSecureFormURL", null);
						baseForm.getRequest().setAttribute("creCustomerAddress", null);
						
						if (log.isInfoEnabled())
			 			{
			 				log.info("Selected payment token is no longer found in customer address book, not allowing use.");
			 			}
					}

				}
				else
				{
					creSecureFormURL = creSecureProcessor.prepareFormURL(order, customer, baseForm.getRequest().getSession().getId());
					baseForm.getRequest().setAttribute("creSecureFormURL", creSecureFormURL);
				}
			}
		}
	}
	 
	/**
	 *
	 * @param mapping The mapping used to select this instance
	 * @param request The request we are processing	
	 */
	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request)
	{
		if(log.isInfoEnabled()){
			log.info("Starting validation.");
		}
		
		this.initializeProperties(mapping, request);
		
		try
		{
			// If reading the remote address throws, the error is logged at debug level only and
			// the previous IP value is kept.
			this.setIpAddress(this.getRequest().getRemoteAddr());
		}
		catch (Exception e)
		{
			if(log.isDebugEnabled()){
				log.debug(e.toString());
			}
		}
		
		if(log.isDebugEnabled()){
			log.debug("Finished validation.");
		}
		if(log.isInfoEnabled() && !this.getErrors().isEmpty()){
			log.info("Validation error(s): " + this.getErrors().toString());
		}		
		
		return this.getErrors();
	}
}
