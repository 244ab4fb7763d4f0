/*
 * Handles the submission of an edited Authorize.Net CIM payment profile for a logged-in customer.
 * While holding the session lock, it checks three things in order: that profile management is
 * enabled, that a customer is present, and that the integration method is not the hosted iframe.
 * It then confirms that the selected payment profile can be retrieved before it passes the form's
 * fields to the processor's edit call. Each failed check or failed update adds a global error and
 * forwards to "failure" or "notLoggedIn"; a successful edit adds a confirmation message and
 * forwards to "success".
 */
package com.dalsara.commerce.customer.payment;

import com.dalsara.commerce.businessobjects.customer.Customer;
import com.dalsara.commerce.businessobjects.payment.AuthorizeNetAPIProcessor;
import com.dalsara.commerce.customer.core.BaseAction;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.authorize.api.contract.v1.CustomerPaymentProfileMaskedType;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

public class AuthorizeNetEditProfileAction extends BaseAction {

	static Log log = LogFactory.getLog ( AuthorizeNetEditProfileAction.class );
	
	public ActionForward execute(ActionMapping mapping, ActionForm form, 
			HttpServletRequest request, HttpServletResponse response) throws Exception {

		if (log.isInfoEnabled())  log.info("Starting action.");

		AuthorizeNetBillingAddressForm actionForm = (AuthorizeNetBillingAddressForm) form;

		// The whole check-and-update sequence runs while holding the session object's monitor, so
		// it cannot interleave with other code that synchronizes on the same session.
		synchronized (request.getSession()) {
			
			String authorizeNetAllowManageProfiles = (String)(actionForm.getSettings()).getValue("authorizeNetAllowManageProfiles");
			// Management is allowed only when the request attribute is present and true and the
			// setting is exactly "1"; a missing attribute or setting counts as disabled, and a
			// setting of "true" or "0" is refused.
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
			// Because the constant is compared first, a null integration method passes this check
			// instead of throwing.
			if( "AcceptHostedIframe".equals(authorizeNetIntegrationMethod) ){
				log.info("authorizeNetIntegrationMethod can't be 'AcceptHostedIframe'");
		    	actionForm.getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.cimManageProfilesNotAllowedAPI"));
		        saveErrors(actionForm.getRequest(), actionForm.getErrors());
		        return mapping.findForward("failure");
			}
			
			Customer customer = actionForm.getUser().getCustomer();
			
			AuthorizeNetAPIProcessor processor = (AuthorizeNetAPIProcessor) actionForm.getBusinessObjectFactory().createObject("authorizeNetAPIProcessorImplementer");

			/* Get the profile to look up what was selected */
			CustomerPaymentProfileMaskedType paymentProfile = processor.retrievePaymentProfile(customer.getCimProfileID(), actionForm.getCimPaymentProfileID());

			// The retrieved profile serves only as an existence check here; a null result goes to
			// failure without attempting the edit.
			if (paymentProfile != null) {
			
				Map<String, Object> result = null;
				
				// An exception from describing the form or from the processor is logged and
				// reported with the same update error as an error result code.
				try {
					// PropertyUtils.describe turns each readable bean property of the form into a
					// map entry keyed by property name; the two IDs put afterwards overwrite any
					// entries with the same names.
					Map<String, Object> billingForm = PropertyUtils.describe(actionForm);
					billingForm.put("customerProfileID", customer.getCimProfileID());

					billingForm.put("paymentProfileID", actionForm.getCimPaymentProfileID());
					
					result = processor.editPaymentProfile(billingForm);
					
				} catch (Exception e) {
					log.error("Exception updating payment profile: ", e);
					actionForm.getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.cimManageProfilesUnableToUpdateProfile"));
			        saveErrors(actionForm.getRequest(), actionForm.getErrors());
			        return mapping.findForward("failure");
				}
				
				// A result succeeds only if it is non-null and has a resultCode other than
				// "Error", compared case-insensitively; for example, "Ok" passes, while "error" or
				// a missing code fails.
				if (result == null || result.get("resultCode") == null || "Error".equalsIgnoreCase((String) result.get("resultCode")) ) {
					log.error("Error updating payment profile" + (result == null ? null : (String) result.get("resultCode")) + ": " + (result == null ? null : (String) result.get("resultMessage")));
					actionForm.getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.cimManageProfilesUnableToUpdateProfile"));
				    saveErrors(actionForm.getRequest(), actionForm.getErrors());
				    return mapping.findForward("failure");
				}
				
			} else {
				
				actionForm.getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.cimManageProfilesGetProfileError"));
		        saveErrors(actionForm.getRequest(), actionForm.getErrors());
		        return mapping.findForward("failure");

			}

			actionForm.getMessages().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("messages.cimProfileEdited"));
			saveMessages(actionForm.getRequest(), actionForm.getMessages());
	
			// The form is exposed under addressForm so that the success view can redisplay the
			// edited values.
			actionForm.getRequest().setAttribute("addressForm",actionForm);

			return mapping.findForward("success");	

		} // end synchronized section

	} // end execute
	
} // end AuthorizeNetEditProfileAction
