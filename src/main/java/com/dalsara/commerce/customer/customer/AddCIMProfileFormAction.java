/*
 * Prepares the form for adding a new Authorize.Net CIM payment profile. It first sets up the
 * billing address form. Then, while holding the session lock, it checks two gates in order: the
 * CIM processor must appear among the active payment processors, and the hosted method setting
 * must be "API Only". If either gate fails, a global error is saved on the request and control
 * forwards to "failure". Otherwise the form is pre-filled from the user's current order, if there
 * is one, and published as the "addressForm" request attribute before forwarding to "success".
 */
package com.dalsara.commerce.customer.customer;

import com.dalsara.commerce.businessobjects.order.Order;
import com.dalsara.commerce.customer.core.BaseAction;
import com.dalsara.commerce.customer.order.CIMBillingAddressForm;

import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

public class AddCIMProfileFormAction extends BaseAction {
	static Log log = LogFactory.getLog(AddCIMProfileFormAction.class);

	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {

		if (log.isInfoEnabled()) {
			log.info("Starting action.");
		}

		CIMBillingAddressForm baseForm = (CIMBillingAddressForm) form;
		// Servlet and request setup happen before any form getter is used; everything below
		// reaches the request through baseForm.getRequest() rather than the request parameter.
		baseForm.setServlet(getServlet());
		baseForm.initializeProperties(mapping, request);

		synchronized (request.getSession()) {

			Properties appComponents = (Properties) getServlet()
					.getServletContext().getAttribute("appComponents");
			String activePaymentProcessors = appComponents
					.getProperty("activePaymentProcessors");

			// contains is a substring test, so this gate passes if the processor name appears
			// anywhere in the property value.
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

			// Putting the literal first means a null setting fails the gate instead of throwing;
			// the match is exact and case-sensitive, so "api only" fails.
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


			Order order = baseForm.getUser().getOrder();
			if (order != null) {
				// copyProperties copies each property that is readable on the order and writable
				// under the same name on the form, so matching billing fields are pre-filled; with
				// no order, the form keeps its initialized values.
				PropertyUtils.copyProperties(baseForm, order);
			}

			baseForm.getRequest().setAttribute("addressForm", baseForm);
			return mapping.findForward("success");
		}
	}
}
