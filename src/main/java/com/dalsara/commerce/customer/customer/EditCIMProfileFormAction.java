/*
 * Loads an existing Authorize.Net CIM payment profile of the current user into the billing address
 * form for editing. After setting up the form, it takes the session lock and applies the same two
 * gates as the other CIM actions. It then finds the profile matching the submitted ID for the
 * user's customer and order. A found profile is copied into the form by the processor, the billing
 * email is filled from the user's records, and both the profile and the form are published as
 * request attributes before forwarding to "success". A gate failure or a missing profile saves one
 * global error and forwards to "failure".
 */
package com.dalsara.commerce.customer.customer;

import com.dalsara.commerce.businessobjects.customer.Customer;
import com.dalsara.commerce.businessobjects.order.Order;
import com.dalsara.commerce.businessobjects.payment.authorizeNetCIM.AuthorizeNetCIMPaymentProfileMin;
import com.dalsara.commerce.businessobjects.payment.authorizeNetCIM.AuthorizeNetCIMProcessor;
import com.dalsara.commerce.customer.core.BaseAction;
import com.dalsara.commerce.customer.order.CIMBillingAddressForm;

import java.util.Properties;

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

public class EditCIMProfileFormAction extends BaseAction {
	static Log log = LogFactory.getLog(EditCIMProfileFormAction.class);

	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {

		if (log.isInfoEnabled()) {
			log.info("Starting action.");
		}

		CIMBillingAddressForm baseForm = (CIMBillingAddressForm) form;
		baseForm.setServlet(getServlet());
		baseForm.initializeProperties(mapping, request);

		// Locking the session object makes concurrent requests of the same session that lock it
		// run the gate checks and profile lookup one at a time.
		synchronized (request.getSession()) {

			Properties appComponents = (Properties) getServlet()
					.getServletContext().getAttribute("appComponents");
			String activePaymentProcessors = appComponents
					.getProperty("activePaymentProcessors");

			if (!activePaymentProcessors
					.contains("AuthorizeNetCIMProcessor")) {
				if (log.isInfoEnabled()) {
					log.info("CIM is not an active payment processor.");
				}
				baseForm.getErrors().add(
						ActionErrors.GLOBAL_MESSAGE,
						new ActionMessage(
								"errors.cimManageProfilesNotAllowed"));
				saveErrors(baseForm.getRequest(), baseForm.getErrors());
				return mapping.findForward("failure");
			}

			String authorizeNetCIMHostedMethod = baseForm.getSettings()
					.getValue("authorizeNetCIMHostedMethod");

			// Exact, case-sensitive match with the literal first, so a null setting fails the gate
			// without throwing.
			if (!"API Only".equals(authorizeNetCIMHostedMethod)) {
				if (log.isInfoEnabled()) {
					log.info("API Only is not turned on");
				}
				baseForm.getErrors().add(
						ActionErrors.GLOBAL_MESSAGE,
						new ActionMessage("errors.cimManageProfilesNotAllowedAPI"));
				saveErrors(baseForm.getRequest(), baseForm.getErrors());
				return mapping.findForward("failure");
			}

			Customer customer = baseForm.getUser().getCustomer();
			Order order = baseForm.getUser().getOrder();

			// Use the API.
			AuthorizeNetCIMProcessor cimProcessor = baseForm
					.getBusinessObjectFactory().createObject(
							AuthorizeNetCIMProcessor.class);
			cimProcessor.initialize();
			
			// The lookup is scoped to this user's customer and order, so an ID from another
			// account yields null and ends in the get-profile error.
			AuthorizeNetCIMPaymentProfileMin paymentProfile = cimProcessor.findMatchingPaymentProfile(customer, order, baseForm.getCimPaymentProfileID());
			
			if (paymentProfile != null) {
				
				// The processor fills the form from the profile before the email step, so any
				// email chosen below takes precedence over a billingEmail1 the copy set.
				cimProcessor.copyPaymentPaymentProfileToAddressForm(paymentProfile, baseForm);
				
				// Pre-populate the billing email from the customer, else the order
				if (customer != null && StringUtils.isNotBlank(customer.getEmail1())) {
					baseForm.setBillingEmail1(customer.getEmail1());
				} else if (order != null && StringUtils.isNotBlank(order.getEmail1())) {
					// This branch is reached when the customer is null or its email is blank
					// (null, empty or whitespace only, per isNotBlank). If the order email is
					// blank as well, billingEmail1 keeps its current value.
					baseForm.setBillingEmail1(order.getEmail1());
				}

				// The profile itself goes out as cimPaymentProfile alongside the form, so the page
				// has both the stored profile and its editable copy.
				baseForm.getRequest().setAttribute("cimPaymentProfile", paymentProfile);
				baseForm.getRequest().setAttribute("addressForm", baseForm);
				return mapping.findForward("success");

			} else {
				baseForm.getErrors().add(
						ActionErrors.GLOBAL_MESSAGE,
						new ActionMessage(
								"errors.cimManageProfilesGetProfileError"));
				saveErrors(baseForm.getRequest(), baseForm.getErrors());
				return mapping.findForward("failure");
			}
		}
	}
}
