/*
 * Creates a new stored payment profile for the signed-in customer through the API processor that
 * the business object factory supplies. Inside a lock on the session, execute applies four
 * refusals in order: profiles not enabled for the request or site, no customer, the hosted iframe
 * integration method, and a blank card number. Only then are the form's properties and the
 * customer's CIM profile ID passed to createPaymentProfile. Each refusal or failed call records an
 * error on the form and forwards to "failure" (or "notLoggedIn" when there is no customer).
 * Success records a message and forwards to "success".
 */
package com.dalsara.commerce.customer.payment;

import com.dalsara.commerce.businessobjects.customer.Customer;
import com.dalsara.commerce.businessobjects.payment.AuthorizeNetAPIProcessor;
import com.dalsara.commerce.customer.core.BaseAction;

import java.util.Map;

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

public class AuthorizeNetAddProfileAction extends BaseAction {
    static Log log = LogFactory.getLog(AuthorizeNetAddProfileAction.class);

    public AuthorizeNetAddProfileAction() {
    }

    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        if (log.isInfoEnabled()) {
            log.info("Starting action.");
        }
        AuthorizeNetBillingAddressForm baseForm = (AuthorizeNetBillingAddressForm) form;
        // The whole flow, including the remote create call, runs holding this session object's
        // monitor, so another request synchronizing on the same session object waits until this
        // one forwards.
        synchronized (request.getSession()) {
            // this is a fail safe check so people can't just hit this URL to
            // add a payment profile
            // make sure that CIM is a payment processor and profiles are
            // allowed for this site
            String authorizeNetAllowManageProfiles = baseForm.getSettings()
                    .getValue("authorizeNetAllowManageProfiles");
            // Refuses when the request flag is absent or false, or the setting is missing or
            // anything but "1". The null test must come first because the cast unboxes the flag
            // and would throw on null; e.g. a setting of "0" with the flag true still refuses.
            if ((request
                    .getAttribute("authorizeNetProfilesOnAndEnabled") == null)
                    || (!((Boolean) request
                            .getAttribute("authorizeNetProfilesOnAndEnabled")))
                    || ((authorizeNetAllowManageProfiles == null) || (!authorizeNetAllowManageProfiles
                            .equals("1")))) {
                log.info("CIM is not an active payment processor.");
                baseForm.getErrors().add(ActionMessages.GLOBAL_MESSAGE,
                        new ActionMessage("errors.cimManageProfilesNotAllowed"));
                saveErrors(baseForm.getRequest(), baseForm.getErrors());
                return mapping.findForward("failure");
            }
            // check if user is logged in (another fail safe check)
            if (baseForm.getUser().getCustomer() == null) {
                baseForm.getErrors().add(ActionMessages.GLOBAL_MESSAGE,
                        new ActionMessage("errors.userNotLoggedIn"));
                saveErrors(baseForm.getRequest(), baseForm.getErrors());
                log.info(
                        "Validation error(s): " + baseForm.getErrors().toString());
                return mapping.findForward("notLoggedIn");
            }
            String authorizeNetIntegrationMethod = baseForm.getSettings()
                    .getValue("authorizeNetIntegrationMethod");
            // The literal is the receiver, so an unset method passes; only exactly
            // "AcceptHostedIframe" is refused.
            if ("AcceptHostedIframe"
                    .equals(authorizeNetIntegrationMethod)) {
                log.info(
                        "authorizeNetIntegrationMethod can't be 'AcceptHostedIframe'");
                baseForm.getErrors().add(ActionMessages.GLOBAL_MESSAGE,
                        new ActionMessage("errors.cimManageProfilesNotAllowedAPI"));
                saveErrors(baseForm.getRequest(), baseForm.getErrors());
                return mapping.findForward("failure");
            }
            // now create the payment profile
            // make sure a card number was passed from the form
            String ccNumberDecrypted = baseForm.getDecryptedNumber();
            // isBlank treats null, empty and whitespace-only numbers alike, so none of them
            // reaches the processor.
            if (StringUtils.isBlank(ccNumberDecrypted)) {
                baseForm.getErrors().add(ActionMessages.GLOBAL_MESSAGE,
                        new ActionMessage("errors.cardNumberRequired"));
                saveErrors(baseForm.getRequest(), baseForm.getErrors());
                return mapping.findForward("failure");
            }
            // get the customer holding the profile ID
            Customer customer = baseForm.getUser().getCustomer();
            AuthorizeNetAPIProcessor apiProcessor = (AuthorizeNetAPIProcessor) baseForm
                    .getBusinessObjectFactory()
                    .createObject("authorizeNetAPIProcessorImplementer");
            String newPaymentProfileID = null;
            // get and set to a map the parameters passed from the presentation
            // layer that we need to pass to the business layer
            Map parameters = PropertyUtils.describe(baseForm);
            // PropertyUtils.describe has already put every readable form property into the map
            // under its property name, card and Accept.js fields included; the profile ID is added
            // afterwards, so it replaces any form property of that name.
            parameters.put("customerProfileID", customer.getCimProfileID());
            // Any exception, including a non-String result failing the cast, becomes the generic
            // unable-to-create error; the cause goes only to the log.
            try {
                Map createPaymentProfileResult = apiProcessor
                        .createPaymentProfile(parameters);
                newPaymentProfileID = (String) createPaymentProfileResult
                        .get("newPaymentProfileID");
                log.info("newPaymentProfileID: " + newPaymentProfileID);
            } catch (Exception ex) {
                log.error("Exception adding payment profile: ", ex);
                baseForm.getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(
                        "errors.cimManageProfilesUnableToCreateProfile"));
                saveErrors(baseForm.getRequest(), baseForm.getErrors());
                return mapping.findForward("failure");
            }
            // A call that returns normally can still fail: a missing "newPaymentProfileID" key or
            // a blank value gets the same error.
            if (StringUtils.isBlank(newPaymentProfileID)) {
                baseForm.getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(
                        "errors.cimManageProfilesUnableToCreateProfile"));
                saveErrors(baseForm.getRequest(), baseForm.getErrors());
                return mapping.findForward("failure");
            }
            baseForm.getMessages().add(ActionMessages.GLOBAL_MESSAGE,
                    new ActionMessage("messages.cimProfileAdded"));
            saveMessages(baseForm.getRequest(), baseForm.getMessages());
            // Exposed under the same "addressForm" attribute name the form-display action uses.
            baseForm.getRequest().setAttribute("addressForm", baseForm);
            return mapping.findForward("success");
        }
    }
}
