/*
 * Prepares the add-payment-profile form for display. Because this action sets up the form itself,
 * setServlet and initializeProperties run before any settings, user or request are read from it.
 * Inside a lock on the session it applies the same refusals as the create action except the
 * card-number check, then pre-fills the form from the user's current order and forwards to
 * "success" with the form exposed as "addressForm".
 */
package com.dalsara.commerce.customer.payment;

import com.dalsara.commerce.businessobjects.order.Order;
import com.dalsara.commerce.customer.core.BaseAction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

public class AuthorizeNetAddProfileFormAction extends BaseAction {
    static Log log = LogFactory.getLog(AuthorizeNetAddProfileFormAction.class);


    public AuthorizeNetAddProfileFormAction() {
    }

    public ActionForward execute(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        if (log.isInfoEnabled()) {
            log.info("Starting action.");
        }
        AuthorizeNetBillingAddressForm baseForm = (AuthorizeNetBillingAddressForm) form;
        baseForm.setServlet(getServlet());
        // Runs before the form's settings, user and request are read below, the same order the
        // form's own validate method uses.
        baseForm.initializeProperties(mapping, request);
        synchronized (request.getSession()) {
            // make sure that CIM is a payment processor and profiles are allowed for this site
            String authorizeNetAllowManageProfiles = baseForm.getSettings()
                    .getValue("authorizeNetAllowManageProfiles");
            // Refuses unless the request flag is present and true and the manage-profiles setting
            // is exactly "1"; the null test guards the unboxing of the flag.
            if ((request.getAttribute("authorizeNetProfilesOnAndEnabled") == null)
                    || (!((Boolean) request.getAttribute("authorizeNetProfilesOnAndEnabled")))
                    || ((authorizeNetAllowManageProfiles == null)
                            || (!authorizeNetAllowManageProfiles.equals("1")))) {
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
            // Only the hosted iframe method is refused; an unset method passes because the literal
            // is the receiver.
            if ("AcceptHostedIframe"
                    .equals(authorizeNetIntegrationMethod)) {
                log.info(
                        "authorizeNetIntegrationMethod can't be 'AcceptHostedIframe'");
                baseForm.getErrors().add(ActionMessages.GLOBAL_MESSAGE,
                        new ActionMessage("errors.cimManageProfilesNotAllowedAPI"));
                saveErrors(baseForm.getRequest(), baseForm.getErrors());
                return mapping.findForward("failure");
            }

            Order order = baseForm.getUser().getOrder();
            // With no current order the form keeps the values it already holds.
            if (order != null) {
                // copyProperties copies each property readable on the order and writable on the
                // form under the same name, overwriting what the form held, so matching billing
                // fields appear pre-filled.
                PropertyUtils.copyProperties(baseForm, order);
            }
            baseForm.getRequest().setAttribute("addressForm", baseForm);
            return mapping.findForward("success");
        }
    }
}
