package com.dalsara.commerce.customer.payment.paypoint;

import com.dalsara.commerce.businessobjects.payment.paypoint.IPaypointCallbackProcessor;
import com.dalsara.commerce.customer.core.BaseForm;
import com.dalsara.commerce.customer.order.CheckoutAction;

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
import org.apache.struts.action.ActionMessages;

/**
 * Handles a Paypoint callback after its form has validated. The order is completed only when the
 * processor reports success.
 */
public class PaypointCallbackAction extends CheckoutAction {

	/**
	 * Create logger for logging.
	 */
	static Log log = LogFactory.getLog(PaypointCallbackAction.class);

	/**
	 * The definitive execute method called by the ActionServlet
	 *
	 * @param mapping The action mapping for this action
	 * @param form The current form
	 * @param request Server request object
	 * @param response Server response object
	 * @returns ActionForward The next page to display
	 */
	public ActionForward execute(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response)
		throws Exception {

		if (log.isDebugEnabled()) {
			log.debug("Starting action.");
		}

		// Setup variables
		BaseForm baseForm = (BaseForm) form;
		baseForm.initializeProperties(mapping, request);

		// Used to retrieve querystring parameters
		Map parameters = PropertyUtils.describe(baseForm);
		
		// The processor gets the form's readable properties as a name-to-value map, not the raw
		// request parameters.
		IPaypointCallbackProcessor processor = (IPaypointCallbackProcessor)baseForm.
			getBusinessObjectFactory().createObject("paypointCallbackProcessorImplementer");
		
		// Synchronize on the session while processing the callback
		synchronized (baseForm.getRequest().getSession()) {

			// Processing and order completion run while holding this session object's lock, so
			// callbacks that share it are handled one at a time.
			Map results = processor.processCallback(parameters);
			String resultCode = (String)results.get("resultCode");
			String resultMessage = (String)results.get("resultMessage");

			// Only a result code of exactly "0" counts as success. A missing code or any other
			// value goes to the payment failure page with the processor's message.
			if(resultCode != null && resultCode.equals("0")) {

				processOrderComplete(baseForm);
				return baseForm.getMapping().findForward("successOrderComplete"); 

			} else {

				baseForm.getErrors().add(
					ActionMessages.GLOBAL_MESSAGE,
					new ActionMessage("errors.detail", resultMessage));
					saveErrors(baseForm.getRequest(), baseForm.getErrors());
					return baseForm.getMapping().findForward("failurePaymentProcess");

			}

		}

	}
}
