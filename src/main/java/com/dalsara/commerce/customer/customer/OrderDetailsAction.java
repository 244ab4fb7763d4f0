/*
 * Shows one order of the logged-in customer: the form's bean properties are turned into a map,
 * handed to the customer processor's loadOrderDetails, and the returned order is stored as the
 * "order" request attribute for the success view. The work runs while holding the session's lock,
 * so requests from one session pass through one at a time. A missing customer goes to
 * "notLoggedIn" and a null order to "failure", each with a global error message.
 */
package com.dalsara.commerce.customer.customer;

import com.dalsara.commerce.businessobjects.customer.CustomerProcessor;
import com.dalsara.commerce.businessobjects.order.Order;
import com.dalsara.commerce.customer.core.BaseAction;
import com.dalsara.commerce.customer.core.BaseForm;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

public class OrderDetailsAction extends BaseAction
{
	static Log log = LogFactory.getLog(OrderDetailsAction.class);

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		if (log.isInfoEnabled())
		{
			log.info("Starting action.");
		}
		
		BaseForm baseForm = (BaseForm) form;
		Map parameters = PropertyUtils.describe(baseForm);
		
		synchronized(baseForm.getRequest().getSession())
		{		    		    
   		    // Set before the login check so that, on the notLoggedIn path, registration can send
   		    // the user back here; for URI "/shop/OrderDetails.do" and order number "1001" this
   		    // holds "/shop/OrderDetails.do?orderNumber=1001", which RegisterAction later strips of
   		    // its context path.
   		    request.setAttribute("originalRequest", request.getRequestURI() + "?orderNumber=" + parameters.get("orderNumber"));
   		    if (baseForm.getUser().getCustomer() == null)
   		    {
				baseForm.getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE", new ActionMessage("errors.userNotLoggedIn"));
				this.saveErrors(baseForm.getRequest(), baseForm.getErrors());
				if (log.isInfoEnabled() && !baseForm.getErrors().isEmpty())
				{
					log.info("Validation error(s): " + baseForm.getErrors().toString());
				}
				return mapping.findForward("notLoggedIn");			    		    	
   		    }	
   		    CustomerProcessor customerProcessor = (CustomerProcessor) baseForm.getBusinessObjectFactory().createObject("customerProcessorImplementer");
   		    Order order = (Order) baseForm.getBusinessObjectFactory().createObject(Order.class);
   		    // The map carries every readable form property, orderNumber included; a null result
   		    // takes the failure branch below.
   		    order = customerProcessor.loadOrderDetails(parameters);
   		    if (order == null)
   		    {
			    baseForm.getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE", new ActionMessage("errors.orderNotFound"));
			    this.saveErrors(baseForm.getRequest(), baseForm.getErrors());		         
			    return mapping.findForward("failure");
   		    }
   		    baseForm.getRequest().setAttribute("order", order);
		}    
		
		
		return mapping.findForward("success");	
	}
}
