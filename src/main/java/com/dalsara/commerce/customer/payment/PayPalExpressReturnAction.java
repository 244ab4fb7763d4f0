/*
 * Handles the return from PayPal Express Checkout by fetching the checkout details through the
 * configured Express processor. On failure each processor message becomes a global error and the
 * action forwards to "failure". On success it runs the inherited checkout-address step, stores the
 * payment form and processor name for the confirm screen, and decides whether earlier shipping and
 * tax results can be kept. Like PayPalExpressSetAction, it does all of this while holding the
 * session's lock, and it ignores the incoming form in favour of a fresh BaseForm.
 */
package com.dalsara.commerce.customer.payment;

import com.dalsara.commerce.businessobjects.payment.IPayPalExpressPaymentProcessor;
import com.dalsara.commerce.customer.core.BaseForm;
import com.dalsara.commerce.customer.order.CheckoutAction;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * 
 * Action used to retrieve PayPal Express Checkout details.
 * 
 * 
 */

public class PayPalExpressReturnAction extends CheckoutAction {
	static Log log = LogFactory.getLog(PayPalExpressReturnAction.class);

	@Override
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		if (log.isInfoEnabled()) {
			log.info("Starting action.");
		}
		BaseForm baseForm = new BaseForm();
		baseForm.initializeProperties(mapping, request);
		synchronized (baseForm.getRequest().getSession()) {
			// The set action is created only to reuse its processor lookup; setServlet is needed
			// because that lookup reads the servlet context through getServlet().
			PayPalExpressSetAction pesa = new PayPalExpressSetAction();
			pesa.setServlet(this.getServlet());
			String processorName = pesa.lookUpPayPalProcessorName();
			IPayPalExpressPaymentProcessor ppep = (IPayPalExpressPaymentProcessor) baseForm.getBusinessObjectFactory()
					.createObjectFromClassName(processorName);
			Map results = ppep.processGetExpressCheckoutDetails(null);
			String resultCode = (String) results.get("resultCode");
			String[] resultMessages = (String[]) results.get("resultMessages");
			// A missing result code becomes "-1", so only an explicit "0" counts as success.
			if (null == resultCode) {
				resultCode = new String("-1");
			}
			if (!resultCode.equals("0")) {
				if (null != resultMessages && resultMessages.length > 0) {
					for (int i = 0; i < resultMessages.length; i++) {
						baseForm.getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE", new ActionMessage("errors.detail", resultMessages[i]));
					}
				} else {
					// With no messages, a single error is built from the code, for example "-1 :
					// Unknown PayPal Error" when the processor returned no code.
					baseForm.getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE", new ActionMessage("errors.detail", resultCode + " : Unknown PayPal Error"));
				}
				saveErrors(baseForm.getRequest(), baseForm.getErrors());
				return baseForm.getMapping().findForward("failure");
			} else {
				baseForm.getRequest().getSession().setAttribute("declinedLoginBeforeCheckout", "true");
				ActionForward af = processCheckoutAddresses(baseForm, response);
				// Any forward whose name begins with "success" qualifies, so "successForceLogin"
				// counts as well as "success".
				if (af.getName().startsWith("success")) {
					if (log.isDebugEnabled()) {
						log.debug("Storing payment form and processor name in session for confirm screen.");
					}
					baseForm.getRequest().getSession().setAttribute("validatedPaymentForm", new PayPalExpressForm());
					baseForm.getRequest().getSession().setAttribute("processorName", processorName);
				}
				String paypalExpressRedoShipping = baseForm.getSettings().getValue("paypalExpressRedoShipping");
				// Read before it is overwritten below; the local copy keeps the old value for the
				// confirm-screen check further down.
				String shippingAndTaxesProcessed = (String) baseForm.getRequest().getSession().getAttribute("shippingAndTaxesProcessed");
				// The flag stays "true" only when the address step returned exactly "success",
				// paypalExpressRedoShipping is "0" and the session already held "true"; every
				// other combination resets it to "false".
				if (af.getName().equals("success") && paypalExpressRedoShipping.equals("0") && shippingAndTaxesProcessed != null
						&& shippingAndTaxesProcessed.equals("true")) {
					baseForm.getRequest().getSession().setAttribute("shippingAndTaxesProcessed", "true");
				} else {
					baseForm.getRequest().getSession().setAttribute("shippingAndTaxesProcessed", "false");
				}
				// If force login flag check to see if there's a logged in customer set on the session: if not
				// forward to the login screen
				String forceLogin = baseForm.getSettings().getValue("forceLogin");
				// This test runs whichever forward the address step returned.
				if (forceLogin.equals("1") && baseForm.getUser().getCustomer() == null) {
					if (log.isDebugEnabled()) {
						log.debug("Forwarding to the force login screen.");
					}
					return baseForm.getMapping().findForward("successForceLogin");
				}
				// If shipping and taxes are already processed and need not be redone, forward straight to
				// the confirm screen
				if (af.getName().equals("success") && paypalExpressRedoShipping.equals("0") && shippingAndTaxesProcessed != null
						&& shippingAndTaxesProcessed.equals("true")) {
					return baseForm.getMapping().findForward("successNoPaymentRequiredConfirm");
				}
				return af;
			}
		}
	}
}
