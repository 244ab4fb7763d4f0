/*
 * Lists the current user's stored Authorize.Net CIM payment profiles for the manage-profiles page.
 * After setting up the form, it takes the session lock and applies the same two gates as the other
 * CIM actions; each failing gate saves a global error and forwards to "failure". Past the gates it
 * marks the request as using the CIM API and passes on the form's fromPage value. It then asks a
 * new, initialized processor for every profile of the user's customer and order, and forwards to
 * "success" whether or not any are found.
 */
package com.dalsara.commerce.customer.customer;

import com.dalsara.commerce.businessobjects.customer.Customer;
import com.dalsara.commerce.businessobjects.order.Order;
import com.dalsara.commerce.businessobjects.payment.authorizeNetCIM.AuthorizeNetCIMPaymentProfileMin;
import com.dalsara.commerce.businessobjects.payment.authorizeNetCIM.AuthorizeNetCIMProcessor;
import com.dalsara.commerce.customer.core.BaseAction;

import java.util.Collection;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

public class LoadCIMProfilesAction extends BaseAction {
	static Log log = LogFactory.getLog(LoadCIMProfilesAction.class);

	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {

		if (log.isInfoEnabled()) {
			log.info("Starting action.");
		}

		AccountCIMManageProfilesForm baseForm = (AccountCIMManageProfilesForm) form;
		baseForm.setServlet(getServlet());
		baseForm.initializeProperties(mapping, request);

		// Locking the session object makes concurrent requests of the same session that lock it
		// run the gate checks and profile fetch one at a time.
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
						new ActionMessage(
								"errors.cimManageProfilesNotAllowedAPI"));
				saveErrors(baseForm.getRequest(), baseForm.getErrors());
				return mapping.findForward("failure");
			}

			// useCIMAPI is stored as Boolean.TRUE by autoboxing, and only after both gates have
			// passed, so a failure page never sees it.
			baseForm.getRequest().setAttribute("useCIMAPI",true);
			baseForm.getRequest().setAttribute("fromPage", baseForm.getFromPage());
			
			Customer customer = baseForm.getUser().getCustomer();
			Order order = baseForm.getUser().getOrder();

			// Use the API.
			AuthorizeNetCIMProcessor cimProcessor = baseForm
					.getBusinessObjectFactory().createObject(
							AuthorizeNetCIMProcessor.class);
			cimProcessor.initialize();
			// The lookup covers both the customer and the current order, and either may be null
			// when passed in.
			Collection<AuthorizeNetCIMPaymentProfileMin> paymentProfiles = cimProcessor.findPaymentProfiles(customer, order);

			// A null or empty result also forwards to "success". The page can tell the two
			// outcomes apart only by whether cimPaymentProfiles is present, since it is set only
			// when at least one profile came back.
			if (paymentProfiles != null && paymentProfiles.size() > 0) {
				baseForm.getRequest().setAttribute("cimPaymentProfiles", paymentProfiles);
				return mapping.findForward("success");
			} else {
				if (log.isInfoEnabled()) {
				    log.info("No payment profiles to show.");
				}
				return mapping.findForward("success");
			}
		}
	}
}
