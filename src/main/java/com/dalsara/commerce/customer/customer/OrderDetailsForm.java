/*
 * Form bean for the order details page that holds the requested order number and, in validate,
 * adds a required-field global error when it is null or empty, returning the collected errors for
 * Struts to check before OrderDetailsAction runs.
 */
package com.dalsara.commerce.customer.customer;

import com.dalsara.commerce.customer.core.BaseForm;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

public class OrderDetailsForm extends BaseForm
{
	private static final long serialVersionUID = -6872469515660847159L;

	static Log log = LogFactory.getLog(OrderDetailsForm.class);
		
	private String orderNumber = null;
	public String getOrderNumber()
	{
		return orderNumber;
	}
	public void setOrderNumber(String orderNumber)
	{
		this.orderNumber = orderNumber;
	}
	
	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request)
	{
		if (log.isInfoEnabled())
		{
			log.info("Starting validation.");
		}
		
	    initializeProperties(mapping, request);	    	    
	    
		if (this.getOrderNumber() == null || this.getOrderNumber().length() == 0)
		{
		    // The label text is looked up by getMessage with "order" and "order.orderNumber" and
		    // passed as the argument of the "errors.required" message.
		    String message = getMessage("order", "order.orderNumber", null);
		    super.getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE", new ActionMessage("errors.required", message));		    	
		}
		
		if (log.isDebugEnabled())
		{
			log.debug("Finished validation.");
		}
		
		if (log.isInfoEnabled() && !this.getErrors().isEmpty())
		{
			log.info("Validation error(s): " + getErrors().toString());
		}
		
		return this.getErrors();
	}
}
