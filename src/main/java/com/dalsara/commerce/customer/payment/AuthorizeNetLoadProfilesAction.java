/*
 * Handles the request that lists a logged-in customer's saved payment profiles. Inside a lock on
 * the session it runs three gate checks in order: profile management must be both switched on for
 * this request and allowed by the "authorizeNetAllowManageProfiles" setting, a customer must be
 * logged in, and the integration method must not be "AcceptHostedIframe". Each failed check adds
 * one global error and returns "failure" or "notLoggedIn". When every check passes, it asks the
 * API processor for the customer's masked payment profiles and forwards to "success".
 */
package com.dalsara.commerce.customer.payment;

import com.dalsara.commerce.businessobjects.payment.AuthorizeNetAPIProcessor;
import com.dalsara.commerce.customer.core.BaseAction;

import java.util.Collection;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.authorize.api.contract.v1.CustomerPaymentProfileMaskedType;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

public class AuthorizeNetLoadProfilesAction extends BaseAction {
	static Log log = LogFactory.getLog(AuthorizeNetLoadProfilesAction.class);

	// ========================================================================
	// Public Methods
	// ========================================================================

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		if (log.isInfoEnabled()) {
			log.info("Starting action.");
		}

		// The cast fails with a ClassCastException unless the mapping supplies an
		// AuthorizeNetManageProfilesForm.
		AuthorizeNetManageProfilesForm baseForm = (AuthorizeNetManageProfilesForm) form;
		baseForm.setServlet(this.getServlet());
		// Runs before any call to getSettings, getUser or getErrors below, which all read from the
		// form.
		baseForm.initializeProperties(mapping, request);

		// Holds the session's monitor for the checks and the remote lookup, so any other block
		// locking the same session object waits until this request ends.
		synchronized (request.getSession()) {
			// verify that we're using CIM (and it's one of our active processors) && allowing it (from Admin Settings)
			String  authorizeNetAllowManageProfiles   = baseForm.getSettings().getValue("authorizeNetAllowManageProfiles");
			// A missing request attribute counts as false, so the first gate fails closed.
			boolean authorizeNetProfilesOnAndEnabled  = request.getAttribute("authorizeNetProfilesOnAndEnabled") == null ? false : (Boolean) request.getAttribute("authorizeNetProfilesOnAndEnabled");
			// Only the exact string "1" allows management; null, "0" or " 1" all take the failure
			// branch.
			if (!authorizeNetProfilesOnAndEnabled || authorizeNetAllowManageProfiles == null || !authorizeNetAllowManageProfiles.equals("1")) {
				// it's not on or it's not allowed
				log.info("CIM is not an active payment processor.");
				baseForm.getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.cimManageProfilesNotAllowed"));
				saveErrors(baseForm.getRequest(), baseForm.getErrors());
				return mapping.findForward("failure");
			}

			// it's on and it's allowed
			if (baseForm.getUser().getCustomer() == null) {
				// hasn't logged in
				baseForm.getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.userNotLoggedIn"));
				saveErrors(baseForm.getRequest(), baseForm.getErrors());
				log.info("Validation error(s): " + baseForm.getErrors().toString());
				return mapping.findForward("notLoggedIn");
			}

			String authorizeNetIntegrationMethod = baseForm.getSettings().getValue("authorizeNetIntegrationMethod");
			// Comparing from the constant avoids a NullPointerException, so a missing setting lets
			// the request through to the API lookup.
			if ("AcceptHostedIframe".equals(authorizeNetIntegrationMethod)) { // profiles are only loaded here for the API integrations
				log.info("authorizeNetIntegrationMethod can't be 'AcceptHostedIframe'");
				baseForm.getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.cimManageProfilesNotAllowedAPI"));
				saveErrors(baseForm.getRequest(), baseForm.getErrors());
				return mapping.findForward("failure");
			}

			// now get the payment profiles by CIMProfileID
			String cimProfileID = baseForm.getUser().getCustomer().getCimProfileID();
			AuthorizeNetAPIProcessor apiProcessor = (AuthorizeNetAPIProcessor) baseForm.getBusinessObjectFactory().createObject("authorizeNetAPIProcessorImplementer");
			Collection<CustomerPaymentProfileMaskedType> paymentProfiles = apiProcessor.retrievePaymentProfiles(cimProfileID, false); 
			// On a null or empty result the request attribute stays unset, so the view sees no
			// "paymentProfiles" at all.
			if (paymentProfiles != null && paymentProfiles.size() > 0) {
				baseForm.getRequest().setAttribute("paymentProfiles", paymentProfiles);
			} else {
				log.info("No payment profiles to show.");
			}

			// Forwards to "success" whether or not any profiles were found.
			return mapping.findForward("success");
		}
	}

}
