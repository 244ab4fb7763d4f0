package com.dalsara.commerce.customer.payment;

import com.dalsara.commerce.businessobjects.customer.Customer;
import com.dalsara.commerce.businessobjects.payment.AuthorizeNetAPIProcessor;
import com.dalsara.commerce.customer.core.BaseAction;
import com.dalsara.commerce.customer.core.BaseForm;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.authorize.api.contract.v1.CustomerPaymentProfileMaskedType;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * This Action calls Authorize.net to create, get and possibly delete a CIM Profile
 *
 * 1.	First, check that CIM is on and enabled
 * 2.	Second, verify that the customer is valid (logged in)
 * 3.	If the customer's CimProfileID is negative, abort with an error message saying they cannot save payment profiles
 * 4.	If the customer has no CimProfileID, create a customer profile
 * 5.	Unless the hosted iframe integration is used, return after that
 * 6.	Otherwise get a hosted page token, load the payment profiles and optionally delete one of them
 */
public class AuthorizeNetManageProfilesAction extends BaseAction {
	static Log log = LogFactory.getLog(AuthorizeNetManageProfilesAction.class);

	// ========================================================================
	// Public Methods
	// ========================================================================

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		log.info("Starting action.");

		BaseForm baseForm = (BaseForm) form;
		baseForm.setServlet(this.getServlet());
		baseForm.initializeProperties(mapping, request);

		// The session lock keeps two concurrent requests of one session from both finding no
		// profile ID and each creating a customer profile.
		synchronized (request.getSession()) {
			// verify that we're using CIM (and it's one of our active processors) && allowing it (from Admin Settings)
			String  authorizeNetAllowManageProfiles   = baseForm.getSettings().getValue("authorizeNetAllowManageProfiles");
			// A missing attribute counts as disabled. When present, it must be a Boolean.
			boolean authorizeNetProfilesOnAndEnabled  = request.getAttribute("authorizeNetProfilesOnAndEnabled") == null ? false : (Boolean) request.getAttribute("authorizeNetProfilesOnAndEnabled");
			if (!authorizeNetProfilesOnAndEnabled || authorizeNetAllowManageProfiles == null || !authorizeNetAllowManageProfiles.equals("1")) {
				// it's not on or it's not allowed
				return setErrorMessageAndForward(baseForm, mapping, "errors.cimManageProfilesNotAllowed",    "fatalError");
			}

			// it's on and it's allowed
			if (baseForm.getUser().getCustomer() == null) {
				// hasn't logged in
				request.setAttribute("originalRequest", "/AuthorizeNetManageProfiles.do");
				return setErrorMessageAndForward(baseForm, mapping, "errors.userNotLoggedIn", "notLoggedIn");
			}

			Customer customer = baseForm.getUser().getCustomer();
			AuthorizeNetAPIProcessor apiProcessor = (AuthorizeNetAPIProcessor) baseForm.getBusinessObjectFactory().createObject("authorizeNetAPIProcessorImplementer");


			// if the CimProfileID is negative, return a nonFatal error for this customer 
			String cimProfileIDStr = customer.getCimProfileID();
			// A null, blank or non-numeric stored ID ends up as 0 and is handled as "no profile
			// yet", which triggers creation below.
			long cimProfileID = 0;
			try {
				cimProfileID = Long.parseLong(cimProfileIDStr);
			} catch (Exception ignore) {
				cimProfileID = 0;
			}
			// A negative ID marks a customer who may not save payment profiles. No remote call is
			// made for them.
			if (cimProfileID < 0) {
				return setErrorMessageAndForward(baseForm, mapping, "errors.cimManageProfilesCustomerNotAllowed", "nonFatalError");
			}

			// if it's blank - create it
			if (cimProfileID == 0) {
				Map profileResult;
				try {
					profileResult = apiProcessor.createCustomerProfile(customer, null);
					cimProfileIDStr			  = (String) profileResult.get("newProfileID");
					// A missing or non-numeric newProfileID throws here and is reported as a
					// communication error.
					cimProfileID              = Long.parseLong(cimProfileIDStr);
				} catch (Exception e) {
					log.error("Exception creating a new customer profile: ", e);
                    // put an error message on there, nonFatal
                    return setErrorMessageAndForward(baseForm, mapping, "errors.cimManageProfilesCommunicationError", "nonFatalError");
				}
				if (StringUtils.isBlank(cimProfileIDStr)) { // no profile ID came back
					return setErrorMessageAndForward(baseForm, mapping, "errors.cimManageProfilesUnableToCreateProfile", "nonFatalError");
				}
			}

			// only the hosted iframe integration needs a hosted page token
			if (!"AcceptHostedIframe".equals(baseForm.getSettings().getValue("authorizeNetIntegrationMethod"))) {
				// For any integration other than the hosted iframe, this action stops once a
				// profile ID exists. No token is fetched and no profiles are loaded.
				log.info("Returning after creating a cimProfileID - using ajax/ServerToServer");
				return mapping.findForward("success");
			}

			// we have a cimProfileID, so get the hosted token
			String accountHostedPageToken = null;
			try {
				// cimProfileIDStr holds the newly created ID when one was just made, otherwise the
				// stored one.
				Map parameters = new HashMap();
				parameters.put("cimProfileID", cimProfileIDStr);
				// and we want to be redirect back to this same action
				parameters.put("returnURL", "AuthorizeNetManageProfiles.do");
				
				Map hostedProfilePageResult = apiProcessor.hostedProfilePage(parameters); 
				accountHostedPageToken = (String) hostedProfilePageResult.get("accountHostedPageToken");
			} catch (Exception e) {
				log.error("Exception getting a hosted token: ", e);
				return setErrorMessageAndForward(baseForm, mapping, "errors.cimManageProfilesCommunicationError", "nonFatalError");
            }
			// A call that succeeds but returns no token is treated the same as a communication
			// failure.
			if (StringUtils.isBlank(accountHostedPageToken)) {
				log.error("Error getting a hosted token");
				return setErrorMessageAndForward(baseForm, mapping, "errors.cimManageProfilesCommunicationError", "nonFatalError");
			}
			baseForm.getRequest().setAttribute("accountHostedPageToken", accountHostedPageToken);

			// now get the paymentProfiles for this profile
			// check for a delete - if so, call processor
			apiProcessor = (AuthorizeNetAPIProcessor) baseForm.getBusinessObjectFactory().createObject("authorizeNetAPIProcessorImplementer");

			Collection<CustomerPaymentProfileMaskedType> paymentProfiles = apiProcessor.retrievePaymentProfiles(cimProfileIDStr, false); 
			if (paymentProfiles != null && paymentProfiles.size() > 0) {
				baseForm.getRequest().setAttribute("paymentProfiles", paymentProfiles);
			} else {
				log.info("No payment profiles to show.");
			}

			String authorizeNetAllowDeleteProfiles = baseForm.getSettings().getValue("authorizeNetAllowDeleteProfiles");
			String deleteID = request.getParameter("deleteID");
			// A delete needs a non-blank deleteID, the authorizeNetAllowDeleteProfiles setting
			// equal to "1", and a retrieved profile list. A deleteID not in that list is silently
			// ignored.
			if (StringUtils.isNotBlank(deleteID) && "1".equals(authorizeNetAllowDeleteProfiles) && paymentProfiles != null) {
				// ensure that this payment profile belongs to this user
				CustomerPaymentProfileMaskedType p;
				for (Iterator iterator = paymentProfiles.iterator(); iterator.hasNext();) {
					p = (CustomerPaymentProfileMaskedType) iterator.next();
					if (p.getCustomerPaymentProfileId().equals(deleteID)) {
						// ok - it's a good delete id
						Map deleteResult = null;
						try {
							// The form's readable properties form the base parameter map, and the
							// two profile IDs are added on top.
							Map parameters = PropertyUtils.describe(baseForm);
							parameters.put("customerProfileID",  customer.getCimProfileID());
			                parameters.put("paymentProfileID",   deleteID);
							deleteResult = apiProcessor.deletePaymentProfile(parameters);

						} catch (Exception ex) {
							log.error("Exception deleting payment profile: ", ex);
							baseForm.getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.cimManageProfilesUnableToDeleteProfile"));
							saveErrors(baseForm.getRequest(), baseForm.getErrors());
							return mapping.findForward("failure");
						}
						// A null result, a missing resultCode, or resultCode "Error" in any case
						// counts as failure. Any other code is taken as success.
						if (deleteResult == null || deleteResult.get("resultCode") == null || "Error".equalsIgnoreCase((String) deleteResult.get("resultCode"))) {
							log.error("Error deleting payment profile" + (deleteResult == null ? null : deleteResult.get("resultCode")) + ": " + (deleteResult == null ? null : deleteResult.get("resultMessage")));
							baseForm.getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.cimManageProfilesUnableToDeleteProfile"));
							saveErrors(baseForm.getRequest(), baseForm.getErrors());
							return mapping.findForward("failure");
						}
						// Leaving the loop right after the removal means the iterator is never
						// advanced over the modified collection.
						paymentProfiles.remove(p);
						// keep everything else the same, just take out the deleted payment profile
						break;
					}
				}
				// set the updated list
				baseForm.getRequest().setAttribute("paymentProfiles", paymentProfiles);
			}

			// This is set unconditionally, so the view gets the list minus any deleted entry, or
			// null when nothing came back.
			baseForm.getRequest().setAttribute("paymentProfiles", paymentProfiles);
			return mapping.findForward("success");
		}
	}

	/**
	 * Private method to add any errors and return the forward indicated
	 */
	private ActionForward setErrorMessageAndForward(BaseForm baseForm, ActionMapping mapping, String code, String forward) {
		// The forward name must exist in the mapping, since findForward returns null otherwise.
		baseForm.getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(code));
		saveErrors(baseForm.getRequest(), baseForm.getErrors());
		if (log.isInfoEnabled() && !baseForm.getErrors().isEmpty()) {
			log.info("Validation error(s): " + baseForm.getErrors().toString());
		}
		return mapping.findForward(forward);
	}

}
