/*
 * Deletes one stored Authorize.Net CIM payment profile belonging to the current user. Under the
 * session lock it applies three gates in order: CIM must be an active processor, the hosted method
 * must be "API Only", and a setting must equal "1" to allow deleting. It then creates and
 * initializes a CIM processor, looks up the profile matching the submitted ID for the user's
 * customer and order, and asks the processor to delete it by its customer profile ID and payment
 * profile ID. Any gate or step that fails saves one global error and forwards to "failure";
 * success saves a confirmation message and forwards to "success".
 */
package com.dalsara.commerce.customer.customer;

import com.dalsara.commerce.businessobjects.customer.Customer;
import com.dalsara.commerce.businessobjects.order.Order;
import com.dalsara.commerce.businessobjects.payment.authorizeNetCIM.AuthorizeNetCIMPaymentProfileMin;
import com.dalsara.commerce.businessobjects.payment.authorizeNetCIM.AuthorizeNetCIMProcessor;
import com.dalsara.commerce.businessobjects.payment.authorizeNetCIM.AuthorizeNetCIMResult;
import com.dalsara.commerce.customer.core.BaseAction;
import com.dalsara.commerce.customer.order.CIMDeleteForm;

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

public class DeleteCIMProfileAction extends BaseAction {
	static Log log = LogFactory.getLog(DeleteCIMProfileAction.class);

	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {

		if (log.isInfoEnabled()) {
			log.info("Starting action.");
		}

		CIMDeleteForm baseForm = (CIMDeleteForm) form;

		// Locking the session object makes this action wait for any other request of the same
		// session that locks the same object, so one user's checks and remote delete do not
		// interleave with another of their requests.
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

			String authorizeNetCIMAllowDeletePayments = baseForm.getSettings()
					.getValue("authorizeNetCIMAllowDeletePayments");
			// Only the exact string "1" enables deletion; a null setting, "0" or "true" all end in
			// the unable-to-delete error.
			if (!"1".equals(authorizeNetCIMAllowDeletePayments)) {
				if (log.isInfoEnabled()) {
					log.info("Delete not allowed by settings.");
				}
				baseForm.getErrors().add(
						ActionErrors.GLOBAL_MESSAGE,
						new ActionMessage("errors.cimManageProfilesUnableToDeleteProfile"));
				saveErrors(baseForm.getRequest(), baseForm.getErrors());
				return mapping.findForward("failure");
			}

			Customer customer = baseForm.getUser().getCustomer();
			Order order = baseForm.getUser().getOrder();

			// Use the API.
			AuthorizeNetCIMProcessor cimProcessor = baseForm
					.getBusinessObjectFactory().createObject(
							AuthorizeNetCIMProcessor.class);
			// Each execution gets its own processor from the form's factory, and it is initialized
			// before the lookup or any remote call.
			cimProcessor.initialize();
			
			// The lookup is scoped to this user's customer and order. An ID that matches none of
			// their profiles yields null and goes to the get-profile error branch at the end, so
			// no delete is attempted.
			AuthorizeNetCIMPaymentProfileMin paymentProfile = cimProcessor.findMatchingPaymentProfile(customer, order, baseForm.getCimPaymentProfileID());
			
			if (paymentProfile != null) {
				AuthorizeNetCIMResult deletePaymentResult = null;
				try {
					// Both IDs come from the matched profile rather than from the request, so only
					// the profile the lookup resolved is deleted.
					deletePaymentResult = cimProcessor.deleteCustomerPaymentProfile(paymentProfile.getCustomerProfileId(), paymentProfile.getCustomerPaymentProfileId());
				} catch (Exception ex) {
					// A thrown exception is logged by its message only and reported with the same
					// key as a delete refused by settings or by the result below.
					if (log.isErrorEnabled()) {
						log.error("Exception deleting payment profile: "
								+ ex.getMessage());
					}
					baseForm.getErrors().add(
							ActionErrors.GLOBAL_MESSAGE,
							new ActionMessage(
									"errors.cimManageProfilesUnableToDeleteProfile"));
					saveErrors(baseForm.getRequest(), baseForm.getErrors());
					return mapping.findForward("failure");

				}
				// A call that returns normally can still report an error in its result; that case
				// is logged with the processor's messages and also ends in "failure".
				if (deletePaymentResult.getError()) {
					if (log.isErrorEnabled()) {
						log.error("Error deleteing payment profile"
								+ deletePaymentResult.getMessages());
					}
					baseForm.getErrors().add(
							ActionErrors.GLOBAL_MESSAGE,
							new ActionMessage(
									"errors.cimManageProfilesUnableToDeleteProfile"));
					saveErrors(baseForm.getRequest(), baseForm.getErrors());
					return mapping.findForward("failure");

				}
				// The confirmation is stored under GLOBAL_MESSAGE, and saveMessages places it on
				// the request for the success page.
				baseForm.getMessages().add(
						ActionErrors.GLOBAL_MESSAGE,
						new ActionMessage(
								"messages.cimProfileDeleted"));
				saveMessages(baseForm.getRequest(), baseForm.getMessages());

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
