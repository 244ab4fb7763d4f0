package com.dalsara.commerce.customer.customer;

import com.dalsara.commerce.businessobjects.customer.CustomerAddress;
import com.dalsara.commerce.customer.core.BaseAction;
import com.dalsara.commerce.customer.order.AddressBookAddressForm;

import java.util.Collection;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This class is executed before editing an address book address. When editing 
 * an address book address, the address edit form will have the customer address  
 * id set, and this id will be used to look up the existing address.
 */

public class AddressEditFormAction extends BaseAction {

    static Log log = LogFactory.getLog(AddressEditFormAction.class);

    

    /**
     * This method will load the address book address form. 
     */
    public ActionForward execute(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response)
            throws Exception {

        if (log.isInfoEnabled()) {
            log.info("Starting action.");
        }

        // The mapping is expected to bind an AddressBookAddressForm here; any other form type
        // fails with a ClassCastException.
        AddressBookAddressForm baseForm = (AddressBookAddressForm) form;

        // The servlet is set before initializeProperties so the form can reach servlet-level
        // resources while it initializes.
        baseForm.setServlet(getServlet());

        baseForm.initializeProperties(mapping, request);

        // Locking on the session serializes concurrent requests from the same visitor that read or
        // change the logged-in customer.
        synchronized (baseForm.getRequest().getSession()) {

            // if user not logged in, forward on
            if (baseForm.getUser().getCustomer() == null) {

                baseForm.getErrors().add(
                        org.apache.struts.action.ActionErrors.GLOBAL_MESSAGE,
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

            String allowAddressBook = baseForm.getSettings().getValue(
                    "allowAddressBook");

            // Only the exact value "1" turns the address book on; a missing (null) or any other
            // setting is treated as off.
            if (!"1".equals(allowAddressBook)) {

                baseForm.getErrors().add(
                        org.apache.struts.action.ActionErrors.GLOBAL_MESSAGE,
                        new org.apache.struts.action.ActionMessage(
                                "errors.addressBookNotAllowed"));
                saveErrors(baseForm.getRequest(), baseForm.getErrors());

                if (log.isInfoEnabled()
                        && !(baseForm.getErrors().isEmpty())) {
                    log.info("Error: " + baseForm.getErrors().toString());
                }

                return mapping.findForward("failure");

            }

            prepareAddressBookForm(baseForm);

            return mapping.findForward("success");

        }

    }

    /**
     * This method prepares the address book form, copying in the existing
     * address when a customer address ID is set.
     * 
     * @param baseForm
     *            The address book form.
     * @throws Exception
     *             Allow exception to be thrown and handled by other methods.
     */
    public void prepareAddressBookForm(AddressBookAddressForm baseForm)
            throws Exception {

        if (log.isDebugEnabled()) {
            log.debug("Preparing the account address book form.");
        }

        // This runs for both a new address and an edit, so the state and related fields are ready
        // before any existing values are copied over them.
        baseForm.prepareStateAndOtherFields(baseForm.getUser()
                .getCustomer());

        int customerAddressID = 0;

        // A null ID means a new address is being added and the form keeps its blank values.
        if (baseForm.getCustomerAddressID() != null) {

            try {
                customerAddressID = Integer.parseInt(baseForm
                        .getCustomerAddressID());
            } catch (Exception ex) {
                // A non-numeric ID is treated like 0, so the form is shown empty instead of
                // failing.
                customerAddressID = 0;
            }

            if (customerAddressID > 0) {

                Collection customerAddresses = baseForm.
                    getUser().getCustomer()
                        .getCustomerAddressCollection();

                if (customerAddresses != null) {
                    // Only addresses in the logged-in customer's own collection are searched, so
                    // an ID that belongs to someone else matches nothing.
                    for (CustomerAddress addr : (Collection<CustomerAddress>) customerAddresses) {

                        if (addr.getCustomerAddressID() == customerAddressID) {
                            // If more than one address had the same ID, the last match would win.
                            BeanUtils.copyProperties(baseForm, addr);
                        }

                    }
                }

            }

        }

        // The page reads the form from this request attribute instead of the Struts form bean
        // name.
        baseForm.getRequest().setAttribute("addressForm", baseForm);

    }

}
