/*
 * Deletes an address book entry for the logged-in customer. Inside a lock on the session it resets
 * the shipping-and-taxes flag and records the address book page as the page to return to. It
 * refuses anonymous users and stores where the address book is disabled, then passes every
 * readable form property to the address processor. A non-zero result code becomes the shown error
 * and a "failure" forward. Otherwise the form's state and related fields are prepared from the
 * customer and a deletion message is saved.
 */
package com.dalsara.commerce.customer.customer;

import com.dalsara.commerce.businessobjects.customer.CustomerAddressProcessor;
import com.dalsara.commerce.customer.core.BaseAction;
import com.dalsara.commerce.customer.order.AddressBookAddressForm;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This class is used to delete an address book address.
 */


public class DeleteAddressAction extends BaseAction {

    static Log log = LogFactory.getLog(DeleteAddressAction.class);

    public ActionForward execute(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response)
            throws Exception {

        if (log.isInfoEnabled()) {
            log.info("Starting action.");
        }

        AddressBookAddressForm baseForm =
                (AddressBookAddressForm) form;

        // The form receives the servlet and is initialized from the mapping and request before
        // anything reads its user, settings or errors.
        baseForm.setServlet(getServlet());

        baseForm.initializeProperties(mapping, request);

        // Requests of one session that lock the same session object run this block one at a time.
        // The shipping flag below is cleared before the login check, so refused requests clear it
        // too.
        synchronized (request.getSession()) {

            // reset this flag so shipping and taxes get processed again
            request.getSession()
                    .setAttribute("shippingAndTaxesProcessed", "false");

            // remember the address book page as the page to return to
            request.setAttribute("originalRequest", "/AccountAddresses.do");

            // if user not logged in, forward on
            if (baseForm.getUser() == null
                    || baseForm.getUser().getCustomer() == null) {

                // A missing user and a user without a customer both count as not logged in. The
                // error is saved on the request before the "notLoggedIn" forward.
                baseForm
                        .getErrors()
                        .add(org.apache.struts.action.ActionErrors.GLOBAL_MESSAGE,
                                new org.apache.struts.action.ActionMessage(
                                        "errors.userNotLoggedIn"));
                saveErrors(baseForm.getRequest(), baseForm.getErrors());

                if (log.isInfoEnabled()
                        && !(baseForm.getErrors().isEmpty())) {
                    log.info("Validation error(s): "
                            + baseForm.getErrors().toString());
                }

                return mapping.findForward("notLoggedIn");

            }

            // Only the setting value "1" enables the address book; a missing setting counts as
            // disabled.
            String allowAddressBook =
                    baseForm.getSettings().getValue("allowAddressBook");

            if (!"1".equals(allowAddressBook)) {

                baseForm
                        .getErrors()
                        .add(org.apache.struts.action.ActionErrors.GLOBAL_MESSAGE,
                                new org.apache.struts.action.ActionMessage(
                                        "errors.addressBookNotAllowed"));
                saveErrors(baseForm.getRequest(), baseForm.getErrors());

                if (log.isInfoEnabled()
                        && !(baseForm.getErrors().isEmpty())) {
                    log.info("Error: "
                            + baseForm.getErrors().toString());
                }

                return mapping.findForward("failure");

            }

            // The processor implementation comes from the business object factory under this key.
            CustomerAddressProcessor customerAddressProcessor =
                    (CustomerAddressProcessor) baseForm.getBusinessObjectFactory().
                        createObject("customerAddressProcessorImplementer");

            // Pass the form's properties to the address processor
            Map result =
                    customerAddressProcessor
                            .deleteAddressBookAddress(PropertyUtils
                                    .describe(baseForm));

            // A null result, or one without a result code, counts as success; any code other than
            // "0" is used as the error's message key.
            if (result != null && result.get("resultCode") != null
                    && !result.get("resultCode").equals("0")) {

                String resultCode = (String) result.get("resultCode");

                baseForm
                        .getErrors()
                        .add(org.apache.struts.action.ActionErrors.GLOBAL_MESSAGE,
                                new org.apache.struts.action.ActionMessage(
                                        resultCode));
                saveErrors(baseForm.getRequest(), baseForm.getErrors());

                if (log.isInfoEnabled()
                        && !(baseForm.getErrors().isEmpty())) {
                    log.info("Validation error(s): "
                            + baseForm.getErrors().toString());
                }

                return mapping.findForward("failure");

            }

            // prepare the state and other fields for the customer
            baseForm.prepareStateAndOtherFields(baseForm.getUser()
                    .getCustomer());

            // The deletion message is saved on the request for the page reached through the
            // "success" forward.
            baseForm
                    .getMessages()
                    .add(org.apache.struts.action.ActionErrors.GLOBAL_MESSAGE,
                            new org.apache.struts.action.ActionMessage(
                                    "messages.addressBookDeleted"));
            saveMessages(baseForm.getRequest(), baseForm.getMessages());

            return mapping.findForward("success");

        }

    }

}
