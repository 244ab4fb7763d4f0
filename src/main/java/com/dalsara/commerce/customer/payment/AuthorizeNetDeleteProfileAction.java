/*
 * Deletes one saved payment profile of a logged-in customer at the payment gateway. Inside a lock
 * on the session, execute runs a chain of checks: profiles are enabled and manageable, a customer
 * is present, the integration method is not the hosted iframe, and deletes are allowed. It then
 * confirms the profile exists through the API processor and calls its delete with the form's
 * properties plus the two profile IDs. Each failed step saves a global error and forwards to
 * "failure" or "notLoggedIn"; success saves a confirmation message and forwards to "success".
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
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * This handles deleting a payment profile.
 */
public class AuthorizeNetDeleteProfileAction extends BaseAction
{

  /**
   * Implement commons logging.
   */
  static Log log = LogFactory.getLog(AuthorizeNetDeleteProfileAction.class);

  @Override
  @SuppressWarnings("unchecked")
  public ActionForward execute(ActionMapping mapping, ActionForm form,
          HttpServletRequest request, HttpServletResponse response)
          throws Exception
  {
    if (log.isInfoEnabled())
      log.info("Starting action.");

    AuthorizeNetDeleteProfileForm baseForm = (AuthorizeNetDeleteProfileForm) form;
    Map<String, Object> result = null;

    // Locking on the session makes concurrent requests from the same session run the whole
    // check-and-delete sequence one at a time.
    synchronized(request.getSession())
    {
      String authorizeNetAllowManageProfiles = baseForm.getSettings().getValue("authorizeNetAllowManageProfiles");
      // The null check on the request attribute comes first, so the Boolean cast and unboxing
      // never see null. A missing or false attribute, a null setting, or any setting value other
      // than "1" all stop here.
      if (request.getAttribute("authorizeNetProfilesOnAndEnabled") == null ||
          !(Boolean)request.getAttribute("authorizeNetProfilesOnAndEnabled") ||
          authorizeNetAllowManageProfiles == null ||
          !authorizeNetAllowManageProfiles.equals("1"))
      {
        log.info("CIM is not an active payment processor.");
        baseForm.getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE", new ActionMessage("errors.cimManageProfilesNotAllowed"));
        saveErrors(baseForm.getRequest(), baseForm.getErrors());

        return mapping.findForward("failure");
      }

      // A null customer on the session user means nobody is logged in, so the user is sent to the
      // "notLoggedIn" forward rather than "failure".
      if (baseForm.getUser().getCustomer() == null)
      {
        baseForm.getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE", new ActionMessage("errors.userNotLoggedIn"));
        saveErrors(baseForm.getRequest(), baseForm.getErrors());
        log.info("Validation error(s): " + baseForm.getErrors().toString());

        return mapping.findForward("notLoggedIn");
      }

      // CIM is not a selectable processor if using the hosted iframe
      String authorizeNetIntegrationMethod = baseForm.getSettings().getValue("authorizeNetIntegrationMethod");
      // Putting the constant first keeps this test false when the setting is null instead of
      // throwing.
      if ("AcceptHostedIframe".equals(authorizeNetIntegrationMethod))
      {
        log.info("authorizeNetIntegrationMethod can't be 'AcceptHostedIframe'");
        baseForm.getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE", new ActionMessage("errors.cimManageProfilesNotAllowedAPI"));
        saveErrors(baseForm.getRequest(), baseForm.getErrors());

        return mapping.findForward("failure");
      }

      // Access control
      String allowDeleteProfiles = baseForm.getSettings().getValue("authorizeNetAllowDeleteProfiles");
      // Only the exact value "1" permits deletion, so a null or any other value is refused.
      if (!"1".equals(allowDeleteProfiles))
      {
        if (log.isInfoEnabled())
          log.info("Delete not allowed by settings.");

        baseForm.getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE", new ActionMessage("errors.cimManageProfilesUnableToDeleteProfile"));

        saveErrors(baseForm.getRequest(), baseForm.getErrors());
        return mapping.findForward("failure");
      }

      Customer customer = baseForm.getUser().getCustomer();

      AuthorizeNetAPIProcessor apiProcessor = (AuthorizeNetAPIProcessor)baseForm
              .getBusinessObjectFactory().createObject(
                      "authorizeNetAPIProcessorImplementer");

      // The profile is looked up under the logged-in customer's own profile ID. A null result ends
      // the request before any delete is attempted.
      CustomerPaymentProfileMaskedType paymentProfile = 
              apiProcessor.retrievePaymentProfile(customer.getCimProfileID(), baseForm.getCimPaymentProfileID());
      
      if (paymentProfile == null)
      {
        baseForm.getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE", new ActionMessage("errors.cimManageProfilesGetProfileError"));
        saveErrors(baseForm.getRequest(), baseForm.getErrors());
      
        return mapping.findForward("failure");
      }

      try
      {
        // PropertyUtils.describe copies the form's readable bean properties into a map. The two
        // profile IDs are then added under the keys customerProfileID and paymentProfileID.
        Map parameters = PropertyUtils.describe(baseForm);
        parameters.put("customerProfileID", customer.getCimProfileID());
        parameters.put("paymentProfileID", baseForm.getCimPaymentProfileID());

        // An exception from describe or from the delete call is logged and reported with the same
        // message as a refused delete.
        result = apiProcessor.deletePaymentProfile(parameters);
      }
      catch (Exception ex)
      {
        log.error("Exception deleting payment profile: ", ex);
        baseForm.getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE", new ActionMessage("errors.cimManageProfilesUnableToDeleteProfile"));
        saveErrors(baseForm.getRequest(), baseForm.getErrors());

        return mapping.findForward("failure");
      }
      // A null result, a missing resultCode, or a resultCode equal to "Error" in any letter case
      // counts as failure. Any other resultCode is treated as a successful delete.
      if ((result == null) || (result.get("resultCode") == null) ||
        ("Error".equalsIgnoreCase((String)result.get("resultCode"))))
      {
        log.error("Error deleting payment profile" + (result == null ? null : result.get("resultCode")) +
                  ": " + (result == null ? null : result.get("resultMessage")));

        baseForm.getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE", new ActionMessage("errors.cimManageProfilesUnableToDeleteProfile"));
        saveErrors(baseForm.getRequest(), baseForm.getErrors());

        return mapping.findForward("failure");
      }

      baseForm.getMessages().add("org.apache.struts.action.GLOBAL_MESSAGE", new ActionMessage("messages.cimProfileDeleted"));
      saveMessages(baseForm.getRequest(), baseForm.getMessages());

      // The form is also exposed under the request attribute "addressForm" for the success view.
      baseForm.getRequest().setAttribute("addressForm", baseForm);

      return mapping.findForward("success");
    }
  }
}
