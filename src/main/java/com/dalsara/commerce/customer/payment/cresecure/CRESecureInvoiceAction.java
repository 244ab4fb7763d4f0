/*
 * Struts action that shows a finished order. It reads the order id that an earlier step left in
 * the session attribute "creorderid" and loads that order through the order processor from the
 * form's business object factory. It then attaches the order to the user and forwards to
 * "success", or adds a session-timeout error and forwards to "failure" when the id or the order is
 * unusable.
 */
package com.dalsara.commerce.customer.payment.cresecure;

import com.dalsara.commerce.businessobjects.order.Order;
import com.dalsara.commerce.businessobjects.order.OrderProcessor;
import com.dalsara.commerce.customer.order.CheckoutAction;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * Shows the invoice for a completed CRE Secure order.
 */
public class CRESecureInvoiceAction extends CheckoutAction{

	static Log log = LogFactory.getLog(CRESecureInvoiceAction.class);

	/**  * Constructor
	 */
	public CRESecureInvoiceAction() {
		super();
	}

	/**
	 * Loads the completed order whose id is stored in the session and forwards to the invoice page.
	 */
	public ActionForward execute(ActionMapping mapping,
								 ActionForm form,
								 HttpServletRequest request,
								 HttpServletResponse response) throws Exception  {

		if(log.isInfoEnabled())
		{
			log.info("Starting action.");
		}

		// The cast assumes the mapping supplies a CRESecureCompleteForm; any other form type
		// throws ClassCastException.
		CRESecureCompleteForm baseForm = (CRESecureCompleteForm) form;

		// Must run first, since the code below reads the request, errors and mapping back from the
		// form rather than from the parameters.
		baseForm.initializeProperties(mapping, request);

		//check for a valid order id in the session
		synchronized (baseForm.getRequest().getSession())
		{
			// Zero marks "no valid id" and stays zero for a blank attribute or a parse failure;
			// "12a" gives 0 and "-3" gives -3, and both are rejected below.
			int orderID = 0;
			String creorderid = (String)baseForm.getRequest().getSession().getAttribute("creorderid");

			if(StringUtils.isNotBlank(creorderid))
			{
				try
				{
					orderID = Integer.parseInt(creorderid);
				}
				catch (Exception e)
				{
					orderID = 0;
				}
			}

			if(orderID < 1)
			{
				if(log.isInfoEnabled())
				{
					log.info("No valid order id in session.");
				}

				baseForm.getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("messages.sessionTimeout"));
				saveErrors(baseForm.getRequest(), baseForm.getErrors());

				return baseForm.getMapping().findForward("failure");
			}

			//load this order
			Map params = new HashMap();
			// The processor takes the id as a string under the key "orderID".
			params.put("orderID", Integer.toString(orderID));

			OrderProcessor orderProcessor = (OrderProcessor)baseForm.getBusinessObjectFactory().createObject("orderProcessorImplementer");
			Order order = orderProcessor.loadOrderFromID(params);

			// An order with no completion value is handled the same as a lost session.
			if(order == null || order.getCompleted() == null)
			{
				if(log.isInfoEnabled())
				{
					log.info("No valid order id in session.");
				}

				baseForm.getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("messages.sessionTimeout"));
				saveErrors(baseForm.getRequest(), baseForm.getErrors());

				return baseForm.getMapping().findForward("failure");
			}

			//Update the order in the user object
			baseForm.getUser().setOrder(order);

			// Exposes the user, now holding the order, and the form to the invoice page.
			request.setAttribute("user",baseForm.getUser());
			request.setAttribute("baseForm",baseForm);
		}

		return(mapping.findForward("success"));

	}


}
