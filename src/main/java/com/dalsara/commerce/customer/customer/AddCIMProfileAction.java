/*
 * Adds a card as a new payment profile on a customer's existing CIM profile, for stores running
 * CIM in API Only mode. Under the session lock it checks, in order: that CIM is among the active
 * payment processors, that the store uses API Only, that a profile ID of 1 or more is found, and
 * that the decrypted card number is non-blank. It then sends the form's bean properties to
 * createCustomerPaymentProfile. Each failed step adds a global error and forwards to failure.
 * Success adds a confirmation message and exposes the form as addressForm.
 */
package com.dalsara.commerce.customer.customer;

import com.dalsara.commerce.businessobjects.customer.Customer;
import com.dalsara.commerce.businessobjects.order.Order;
import com.dalsara.commerce.businessobjects.payment.authorizeNetCIM.AuthorizeNetCIMProcessor;
import com.dalsara.commerce.businessobjects.payment.authorizeNetCIM.AuthorizeNetCIMResult;
import com.dalsara.commerce.customer.core.BaseAction;
import com.dalsara.commerce.customer.order.CIMBillingAddressForm;

import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

public class AddCIMProfileAction extends BaseAction {
	static Log log = LogFactory.getLog(AddCIMProfileAction.class);
	public ActionForward execute(final ActionMapping mapping, final ActionForm form, final HttpServletRequest request,
			final HttpServletResponse response) throws Exception {

		if (log.isInfoEnabled()) {
			log.info("Starting action.");
		}

		CIMBillingAddressForm baseForm = (CIMBillingAddressForm) form;

		synchronized (request.getSession()) {

			// Is CIM an active payment processor.
			Properties appComponents = (Properties) getServlet().getServletContext().getAttribute("appComponents");
			String activePaymentProcessors = appComponents.getProperty("activePaymentProcessors");
			// This is a plain substring test: a value such as "X,AuthorizeNetCIMProcessor" passes,
			// and so would any processor name that merely contains this text.
			if (!activePaymentProcessors.contains("AuthorizeNetCIMProcessor")) {
				if (log.isInfoEnabled()) {
					log.info("CIM is not an active payment processor.");
				}
				baseForm.getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.cimManageProfilesNotAllowed"));
				saveErrors(baseForm.getRequest(), baseForm.getErrors());
				return mapping.findForward("failure");
			}

			// Make sure the store is set up correctly
			String authorizeNetCIMHostedMethod = baseForm.getSettings().getValue("authorizeNetCIMHostedMethod");
			// Here API Only is required, not optional: any other setting value, including null,
			// ends in failure with NotAllowedAPI.
			if (!"API Only".equals(authorizeNetCIMHostedMethod)) {
	           if (log.isInfoEnabled()) { log.info("API Only is not turned on"); }
				baseForm.getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.cimManageProfilesNotAllowedAPI"));
				saveErrors(baseForm.getRequest(), baseForm.getErrors());
				return mapping.findForward("failure");
			}

			// Create objects
			Customer customer = baseForm.getUser().getCustomer();
			Order order = baseForm.getUser().getOrder();
			AuthorizeNetCIMProcessor cimProcessor = (AuthorizeNetCIMProcessor) baseForm.getBusinessObjectFactory().createObject(AuthorizeNetCIMProcessor.class);
			cimProcessor.initialize();

			// Unlike the account page action, no profile is created here; a result of 0 or below
			// means there is no profile to add to.
			long cimProfileID = cimProcessor.findValidCimProfileID(customer, order);
			if (cimProfileID < 1) {
				if (log.isErrorEnabled()) {
					log.error("Can't find existing CIM profile for user.");
				}
				baseForm.getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.cimManageProfilesGetProfileError"));
				saveErrors(baseForm.getRequest(), baseForm.getErrors());
				return mapping.findForward("failure");
			}

			// Create new CIM Payment profile
			if (StringUtils.isBlank(baseForm.getDecryptedNumber())) {
				// A blank decrypted card number stops here, before the processor is contacted.
				baseForm.getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.cardNumberRequired"));
				saveErrors(baseForm.getRequest(), baseForm.getErrors());
				return mapping.findForward("failure");
			}
			AuthorizeNetCIMResult addPaymentResult = null;
			try {
				// PropertyUtils.describe turns every readable property of the form into a
				// name-to-value map, and that map is what the processor receives as the payment
				// data.
				addPaymentResult = cimProcessor.createCustomerPaymentProfile(cimProfileID, PropertyUtils.describe(baseForm), true);
			} catch (Exception ex) {
				if (log.isErrorEnabled()) {
					log.error("Exception adding payment profile: " + ex.getMessage());
				}
				baseForm.getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.cimManageProfilesUnableToCreateProfile"));
				saveErrors(baseForm.getRequest(), baseForm.getErrors());
				return mapping.findForward("failure");
			}
			if (addPaymentResult.getError()) {
				// Each returned code is looked up in the core bundle as "errors.cimProfileError"
				// plus the code. For example, code 123 looks up "errors.cimProfileError123", and a
				// non-blank text is added through errors.detail.
				boolean foundMessage = false;
				logProfileErrors(addPaymentResult.getMessages());
				if (addPaymentResult.getMessages() != null && addPaymentResult.getMessages().size() > 0) {
					for (Map<String, String> message : addPaymentResult.getMessages()) {
						String code = message.get("code");
						if (StringUtils.isNotBlank(code)) {
							String msg = baseForm.getMessage("core", "errors.cimProfileError" + code, null);
							if (StringUtils.isNotBlank(msg)) {
								baseForm.getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.detail", msg));
								foundMessage = true;
							}
						}
					}
				}
				// The generic message is used only when no returned code had its own text.
				if (!foundMessage) {
					baseForm.getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.cimManageProfilesUnableToCreateProfile"));
				}
				saveErrors(baseForm.getRequest(), baseForm.getErrors());
				return mapping.findForward("failure");
			}
			// This literal key has the same value as the ActionMessages.GLOBAL_MESSAGE used for
			// the errors above.
			baseForm.getMessages().add("org.apache.struts.action.GLOBAL_MESSAGE", new ActionMessage("messages.cimProfileAdded"));
			saveMessages(baseForm.getRequest(), baseForm.getMessages());
			baseForm.getRequest().setAttribute("addressForm", baseForm);

		}

		return mapping.findForward("success");

	}

	/**
	 * Writes one "code: text" line per message at info level; a null list writes nothing.
	 */
	private void logProfileErrors(List<Map<String, String>> messages) {
		if (log.isInfoEnabled() && messages != null) {
			for (Map<String, String> message : messages) {
				log.info(StringUtils.stripToEmpty(message.get("code")) + ": " + StringUtils.stripToEmpty(message.get("text")));
			}
		}
	}
}
