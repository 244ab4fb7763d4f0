/*
 * Saves changes to an address book entry for the logged-in customer. Inside a session lock it
 * resets the shipping-and-taxes flag and refuses anonymous users and stores with the address book
 * disabled. It builds a parameter map from either the billing or the delivery fields of the form,
 * adds the address ID and the billing flags, strips the card-related keys and hands the map to the
 * address processor. A non-zero result code becomes the error and a "failure" forward that also
 * exposes the address ID. Otherwise the form is prepared from the customer, a message is saved and
 * the form is placed on the request as "addressForm".
 */
package com.dalsara.commerce.customer.customer;

import com.dalsara.commerce.businessobjects.customer.CustomerAddressProcessor;
import com.dalsara.commerce.customer.core.BaseAction;
import com.dalsara.commerce.customer.order.AddressBookAddressForm;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This class is used to edit an address book address.
 */

public class EditAddressAction extends BaseAction {

    static Log log = LogFactory.getLog(EditAddressAction.class);

    public ActionForward execute(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response)
            throws Exception {

        if (log.isInfoEnabled()) {
            log.info("Starting action.");
        }

        AddressBookAddressForm baseForm =
                (AddressBookAddressForm) form;

        // Requests of one session that lock the same session object run this block one at a time.
        // The shipping flag below is cleared before the login check, so refused requests clear it
        // too.
        synchronized (request.getSession()) {

            // reset this flag so shipping and taxes get processed again
            request.getSession()
                    .setAttribute("shippingAndTaxesProcessed", "false");

            // if user not logged in, forward on
            if (baseForm.getUser() == null
                    || baseForm.getUser().getCustomer() == null) {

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

            // Only "1" enables the address book; a missing setting counts as disabled.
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

            CustomerAddressProcessor customerAddressProcessor =
                    (CustomerAddressProcessor) baseForm.getBusinessObjectFactory().
                        createObject("customerAddressProcessorImplementer");
    
            // Associate data needed by the processor
            Map addressParams = null;
    
            // The billing flag decides which group of form fields describes the address: true
            // takes the "billing" fields, false the "delivery" fields.
            if (baseForm.getIsBilling()) {
                addressParams = baseForm.describeAddressType("billing");
            } else {
                addressParams = baseForm.describeAddressType("delivery");
            }
    
            if (addressParams != null) {
                // These three entries go in next to the described fields, so the processor gets
                // the ID of the entry being edited and both billing flags along with the address.
                addressParams.put("customerAddressID",
                        baseForm.getCustomerAddressID());
                addressParams.put("useForBilling",
                        baseForm.getUseForBilling());
                addressParams.put("isBilling", baseForm.getIsBilling());
            }
    
            // remove the credit card related fields
            addressParams.remove("paymentToken");
            addressParams.remove("creditCardName");
            addressParams.remove("creditCardType");
            addressParams.remove("creditCardDate");
            addressParams.remove("creditCardNumberDisplay");
            addressParams.remove("identifier");
    
            Map result =
                    customerAddressProcessor
                            .updateAddressBookAddress(addressParams);
    
            // A null result, or one without a code, counts as success; any code other than "0"
            // becomes the error's message key.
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
    
                // The edited entry's ID is placed on the request under "editingAddressBook" for
                // the page reached through "failure".
                baseForm.getRequest().setAttribute("editingAddressBook",
                        baseForm.getCustomerAddressID());
    
                return mapping.findForward("failure");
    
            }
    
            // prepare the state and other fields for the customer
            baseForm.prepareStateAndOtherFields(baseForm.getUser()
                    .getCustomer());
    
            baseForm
                    .getMessages()
                    .add(org.apache.struts.action.ActionErrors.GLOBAL_MESSAGE,
                            new org.apache.struts.action.ActionMessage(
                                    "messages.addressBookEdited"));
            saveMessages(baseForm.getRequest(), baseForm.getMessages());
    
            // The same form object is exposed as "addressForm" for the page reached through
            // "success".
            baseForm.getRequest().setAttribute("addressForm",
                    baseForm);
    
            return mapping.findForward("success");
        }

    }

}
