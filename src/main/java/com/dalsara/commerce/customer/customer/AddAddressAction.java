/*
 * Adds one address to a logged-in customer's address book. execute runs a chain of guards under
 * the session lock, each saving a global error and returning early: a customer must be present,
 * the address book setting must be "1", and the stored address count must be under the configured
 * maximum. It then gathers the billing or delivery fields of the form into a map and hands it to
 * the customer address processor. A non-zero result code from the processor becomes the error
 * message key; otherwise a confirmation message is saved and the success forward is returned.
 */
package com.dalsara.commerce.customer.customer;

import com.dalsara.commerce.businessobjects.customer.CustomerAddressProcessor;
import com.dalsara.commerce.customer.core.BaseAction;
import com.dalsara.commerce.customer.order.AddressBookAddressForm;

import java.util.Collection;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * Action that handles the adding of an address to the address book.
 * 
 */
public class AddAddressAction extends BaseAction {
    /** Commons logging instance. */
    static Log log = LogFactory.getLog(AddAddressAction.class);

    /**
     * @param mapping
     *            the struts action mapping for this action
     * @param form
     *            the form the action is dealing with
     * @param request
     *            the http servlet request
     * @param response
     *            the http servlet response
     * @return the Forward
     * @throws Exception
     *             general exception
     */
    public ActionForward execute(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response) throws Exception {

        if (log.isInfoEnabled()) {
            log.info("Starting action.");
        }

        // Unlike the other actions, this one neither sets the servlet nor calls
        // initializeProperties on the form; it uses the form's user, settings and errors as they
        // stand when execute runs.
        AddressBookAddressForm baseForm = (AddressBookAddressForm) form;

        // The lock is taken on request.getSession() directly, the same session object the other
        // actions lock through the form.
        synchronized (request.getSession()) {
            // Set on every request, before the login check, so even a rejected request leaves this
            // session flag as the string "false".
            request.getSession().setAttribute("shippingAndTaxesProcessed", "false");
            // A fixed path, rather than the current request URI, is stored as originalRequest.
            request.setAttribute("originalRequest", "/AccountAddresses.do");

            // A missing user and a user without a customer are both treated as not logged in.
            if ((baseForm.getUser() == null)
                    || (baseForm.getUser().getCustomer() == null)) {
                baseForm.getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE",
                    new ActionMessage("errors.userNotLoggedIn"));
                saveErrors(baseForm.getRequest(), baseForm.getErrors());

                if (log.isInfoEnabled() && !baseForm.getErrors().isEmpty()) {
                    log.info("Validation error(s): " + baseForm.getErrors().toString());
                }

                return (mapping.findForward("notLoggedIn"));
            }

            String allowAddressBook = baseForm.getSettings().getValue("allowAddressBook");

            String maxCustomerAddressBook = baseForm.getSettings().getValue(
                    "maxCustomerAddressBook");

            // Any value other than exactly "1", including null, disables adding, and the request
            // takes the failure forward.
            if (!"1".equals(allowAddressBook)) {
                baseForm.getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE",
                    new ActionMessage("errors.addressBookNotAllowed"));
                saveErrors(baseForm.getRequest(), baseForm.getErrors());

                if (log.isInfoEnabled() && !baseForm.getErrors().isEmpty()) {
                    log.info("Error: " + baseForm.getErrors().toString());
                }

                return (mapping.findForward("failure"));
            }

            // Fallback limit used when the setting is missing or not an integer: null or "ten"
            // make parseInt throw, the error is logged, and at most one address is allowed.
            int maxCustomerAddrBk = 1;

            try {
                maxCustomerAddrBk = Integer.parseInt(maxCustomerAddressBook);
            } catch (Exception ex) {
                if (log.isErrorEnabled()) {
                    log.error(
                        "Invalid maximum customer address book number, using a default of 1!");
                }
            }

            // A null collection counts as zero addresses.
            int currentAddresses = 0;

            Collection addresses = null;

            addresses = baseForm.getUser().getCustomer().getCustomerAddressCollection();

            if ((addresses != null) && (addresses.size() > 0)) {
                currentAddresses = addresses.size();
            }

            // The limit is inclusive: with maxCustomerAddressBook "5" and five stored addresses, 5
            // >= 5 rejects the sixth; a limit of 0 or below rejects every add.
            if (currentAddresses >= maxCustomerAddrBk) {
                baseForm.getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE",
                    new ActionMessage("errors.addressBookMax"));
                saveErrors(baseForm.getRequest(), baseForm.getErrors());

                if (log.isInfoEnabled() && !baseForm.getErrors().isEmpty()) {
                    log.info("Validation error(s): " + baseForm.getErrors().toString());
                }

                return (mapping.findForward("failure"));
            }

            // The processor is created by its registered name and cast to
            // CustomerAddressProcessor.
            CustomerAddressProcessor customerAddressProcessor = (CustomerAddressProcessor) baseForm
                    .getBusinessObjectFactory().createObject(
                    "customerAddressProcessorImplementer");

            Map addressParams = null;

            // The isBilling flag picks which prefixed set of form fields describes the new
            // address, billing or delivery.
            if (baseForm.getIsBilling()) {
                addressParams = baseForm.describeAddressType("billing");
            } else {
                addressParams = baseForm.describeAddressType("delivery");
            }

            // Both flags are added to the same map passed to the processor; when
            // describeAddressType returns null, the processor receives null without them.
            if (addressParams != null) {
                addressParams.put("useForBilling", baseForm.getUseForBilling());
                addressParams.put("isBilling", baseForm.getIsBilling());
            }

            Map result = customerAddressProcessor.addAddressBookAddress(addressParams);

            // Only a non-null resultCode other than "0" counts as failure, and the code itself
            // becomes the message key; a null result map or a missing code is treated as success.
            if ((result != null) && (result.get("resultCode") != null)
                    && !result.get("resultCode").equals("0")) {
                String resultCode = (String) result.get("resultCode");
                baseForm.getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE",
                    new ActionMessage(resultCode));
                saveErrors(baseForm.getRequest(), baseForm.getErrors());

                if (log.isInfoEnabled() && !baseForm.getErrors().isEmpty()) {
                    log.info("Validation error(s): " + baseForm.getErrors().toString());
                }

                return (mapping.findForward("failure"));
            }

            // On success a confirmation goes into the messages collection, not the errors, and is
            // saved to the request for the success view.
            baseForm.getMessages().add("org.apache.struts.action.GLOBAL_MESSAGE",
                new ActionMessage("messages.addressBookAdded"));
            saveMessages(baseForm.getRequest(), baseForm.getMessages());

            return (mapping.findForward("success"));
        }
    }
}
