/*
 * Prepares the edit page for an existing Authorize.Net CIM payment profile. It initializes the
 * form with the servlet and request, then, while holding the session lock, applies the same
 * enablement, login and integration-method checks as the edit submission. Next it loads the
 * selected profile from the processor. A found profile is copied into the form, a billing email is
 * filled in, and the profile and form are placed in the request; a missing profile or a failed
 * check forwards to "failure" or "notLoggedIn" with a global error.
 */
package com.dalsara.commerce.customer.payment;

import com.dalsara.commerce.businessobjects.customer.Customer;
import com.dalsara.commerce.businessobjects.order.Order;
import com.dalsara.commerce.businessobjects.payment.AuthorizeNetAPIProcessor;
import com.dalsara.commerce.customer.core.BaseAction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.authorize.api.contract.v1.CustomerPaymentProfileMaskedType;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

public class AuthorizeNetEditProfileFormAction extends BaseAction {

	static Log log = LogFactory.getLog ( AuthorizeNetEditProfileFormAction.class );
	
	public ActionForward execute(ActionMapping mapping, ActionForm form, 
			HttpServletRequest request, HttpServletResponse response) throws Exception {

		if (log.isInfoEnabled())  log.info("Starting action.");

		AuthorizeNetBillingAddressForm actionForm = (AuthorizeNetBillingAddressForm) form;
		// Unlike the submit action, this action initializes the form itself before the settings,
		// user and errors are read from it below.
		actionForm.setServlet(getServlet());
		actionForm.initializeProperties(mapping, request);

		synchronized (request.getSession()) {
			
			String authorizeNetAllowManageProfiles = (String)(actionForm.getSettings()).getValue("authorizeNetAllowManageProfiles");
			// Access requires the request attribute to be true and the setting to be exactly "1";
			// a null attribute or null setting is treated as disabled.
			if ( request.getAttribute("authorizeNetProfilesOnAndEnabled") == null || !(boolean)request.getAttribute("authorizeNetProfilesOnAndEnabled") || 
				 authorizeNetAllowManageProfiles == null || !authorizeNetAllowManageProfiles.equals("1") ) {
				
				log.info("CIM is not an active payment processor.");
				
		    	actionForm.getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.cimManageProfilesNotAllowed"));
		        saveErrors(actionForm.getRequest(), actionForm.getErrors());
		        return mapping.findForward("failure");
	
			} else if (actionForm.getUser().getCustomer() == null) {
		    	actionForm.getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.userNotLoggedIn"));
		        saveErrors(actionForm.getRequest(), actionForm.getErrors());
				log.info("Validation error(s): "  + actionForm.getErrors().toString());
		    	return mapping.findForward("notLoggedIn");
			}
			
			String authorizeNetIntegrationMethod = (String)((actionForm.getSettings()).getValue("authorizeNetIntegrationMethod"));
			// Comparing with the constant first means a null integration method is allowed
			// through.
			if( "AcceptHostedIframe".equals(authorizeNetIntegrationMethod) ){
				log.info("authorizeNetIntegrationMethod can't be 'AcceptHostedIframe'");
		    	actionForm.getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.cimManageProfilesNotAllowedAPI"));
		        saveErrors(actionForm.getRequest(), actionForm.getErrors());
		        return mapping.findForward("failure");
			}
			
			Customer customer = actionForm.getUser().getCustomer();
			// The order is used only as a fallback source for the billing email below.
			Order order = actionForm.getUser().getOrder();
			
			AuthorizeNetAPIProcessor processor = (AuthorizeNetAPIProcessor) actionForm.getBusinessObjectFactory().createObject("authorizeNetAPIProcessorImplementer");

			/* Get the profile to look up what was selected */
			CustomerPaymentProfileMaskedType paymentProfile = processor.retrievePaymentProfile(customer.getCimProfileID(), actionForm.getCimPaymentProfileID());

			if (paymentProfile != null) {
				
				// If the customer or order has a non-blank email, that email replaces any billing
				// email this copy put on the form.
				processor.copyPaymentPaymentProfileToAddressForm(paymentProfile, actionForm);
				
				//Fill in the billing email from the customer, or else from the order
				if (customer != null && StringUtils.isNotBlank(customer.getEmail1())) {
					actionForm.setBillingEmail1(customer.getEmail1());
				} else if (order != null && StringUtils.isNotBlank(order.getEmail1())) {
					// This branch is reached when the customer's email is blank, so the current
					// order's email is used if non-blank; if both are blank, the form keeps
					// whatever value the copy produced.
					actionForm.setBillingEmail1(order.getEmail1());
				}
				
				/* Put the payment profile in the request for display to the customer */				
				actionForm.getRequest().setAttribute("cimPaymentProfile",paymentProfile);
				
				/* Set the addressForm for display to the customer */				
				actionForm.getRequest().setAttribute("addressForm",actionForm);
				
				// The cimPaymentProfile and addressForm request attributes are set only on this
				// path; the failure paths leave them unset.
				return mapping.findForward("success");	
			
			} else {

				// A null profile from the processor means nothing is copied into the form and the
				// error page is shown instead.
				actionForm.getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.cimManageProfilesGetProfileError"));
				saveErrors(actionForm.getRequest(), actionForm.getErrors());
				return mapping.findForward("failure");
			}

		} // end synchronized section

	} // end execute
	
} // end AuthorizeNetEditProfileFormAction
