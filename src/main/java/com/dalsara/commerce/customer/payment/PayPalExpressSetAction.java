/*
 * Starts PayPal Express Checkout for the session's current order and sends the browser to PayPal
 * to approve it. execute requires an order with a subtotal and asks the configured Express
 * processor to set up the checkout. On a "0" result it redirects to a checkout URL built from the
 * token in the user's custom map; any other result becomes global errors and a "failure" forward.
 * lookUpPayPalProcessorName is also called by PayPalExpressReturnAction, which must call
 * setServlet first.
 */
package com.dalsara.commerce.customer.payment;

import com.dalsara.commerce.businessobjects.payment.IPayPalExpressPaymentProcessor;
import com.dalsara.commerce.customer.core.BaseAction;
import com.dalsara.commerce.customer.core.BaseForm;

import java.util.Map;
import java.util.Properties;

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
 * Action used to set up PayPal Express Checkout.
 * 
 * 
 */

public class PayPalExpressSetAction extends BaseAction {
	static Log log = LogFactory.getLog(PayPalExpressSetAction.class);

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		if (log.isInfoEnabled()) {
			log.info("Starting action.");
		}
		BaseForm baseForm = new BaseForm();
		baseForm.initializeProperties(mapping, request);
		synchronized (baseForm.getRequest().getSession()) {
			// Without an order or its subtotal, nothing is sent to the processor.
			if (baseForm.getUser().getOrder() == null || baseForm.getUser().getOrder().getSubtotal() == null) {
				return baseForm.getMapping().findForward("failure");
			}
			String processorName = lookUpPayPalProcessorName();
			IPayPalExpressPaymentProcessor ppep = (IPayPalExpressPaymentProcessor) baseForm.getBusinessObjectFactory()
					.createObjectFromClassName(processorName);
			Map results = ppep.processSetExpressCheckout(null);
			String resultCode = (String) results.get("resultCode");
			String[] resultMessages = (String[]) results.get("resultMessages");
			// As in the return action, a missing code becomes "-1" and each returned message
			// becomes its own global error.
			if (null == resultCode) {
				resultCode = new String("-1");
			}
			if (!resultCode.equals("0")) {
				if (null != resultMessages && resultMessages.length > 0) {
					for (int i = 0; i < resultMessages.length; i++) {
						baseForm.getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE", new ActionMessage("errors.detail", resultMessages[i]));
					}
				} else {
					baseForm.getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE", new ActionMessage("errors.detail", resultCode + " : Unknown PayPal Error"));
				}
				saveErrors(baseForm.getRequest(), baseForm.getErrors());
				return baseForm.getMapping().findForward("failure");
			} else {
				String paypalEnvironment = baseForm.getSettings().getValue("paypalEnvironment");
				// The token is read from the user's custom map only after a successful call and is
				// appended to the URL as it stands.
				String paypalToken = (String) baseForm.getUser().getCustomMap().get("paypalToken");
				String paypalExpressURL = "https://www.paypal.com/cgi-bin/webscr?cmd=_express-checkout&token=" + paypalToken;
				// Outside the sandbox environment the live URL is kept. In the sandbox, a
				// processor name containing "UK" after its first character selects the UK test
				// host, and any other name selects the general sandbox host.
				if (paypalEnvironment.equals("sandbox")) {
					if (processorName.indexOf("UK") > 0) {
						paypalExpressURL = "https://test-expresscheckout.paypal.com/cgi-bin/webscr?cmd=_express-checkout&token=" + paypalToken;
					} else {
						paypalExpressURL = "https://www.sandbox.paypal.com/cgi-bin/webscr?cmd=_express-checkout&token=" + paypalToken;
					}
				}
				response.sendRedirect(paypalExpressURL);
				return baseForm.getMapping().findForward("success");
			}
		}
	}

	/**
	 * Returns the processor configured for the PayPal Express form template, or the default
	 * PayPal Express processor when none is configured.
	 */
	public String lookUpPayPalProcessorName() {
		// Both lists come from the appComponents Properties in the servlet context and are paired
		// by position; entries are not trimmed after splitting.
		String activePaymentFormTemplates = ((Properties) this.getServlet().getServletContext().getAttribute("appComponents"))
				.getProperty("activePaymentFormTemplates");
		String activePaymentProcessors = ((Properties) this.getServlet().getServletContext().getAttribute("appComponents"))
				.getProperty("activePaymentProcessors");
		String[] templates = activePaymentFormTemplates.split(",");
		String[] processors = activePaymentProcessors.split(",");
		// For example, templates "creditCard,paypalExpress" with processors "A,B" give "B"; a
		// match with no processor at its index is skipped and the search continues.
		for (int i = 0; i < templates.length; i++) {
			if (templates[i].indexOf("paypalExpress") != -1 && processors.length > i) {
				return processors[i];
			}
		}
		return "com.dalsara.commerce.businessobjects.payment.PayPalExpressProcessor";
	}
}
