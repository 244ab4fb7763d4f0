package com.dalsara.commerce.customer.customer;

import com.dalsara.commerce.businessobjects.customer.CustomerAddressProcessor;
import com.dalsara.commerce.customer.core.BaseAction;
import com.dalsara.commerce.customer.order.AddressesForm;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * Implementation of <strong>Action</strong> that handles the display of the
 * account addresses page.
 * 
 */
public class AccountAddressesAction extends BaseAction {

    /** Commons logging instance. */
    static Log log = LogFactory.getLog(AccountAddressesAction.class);

    /**
     * This method is called when the account addresses page is selected.
     *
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

        // The mapping must supply an AddressesForm. Any other form type fails here with a
        // ClassCastException.
        AddressesForm baseForm = (AddressesForm) form;
        baseForm.setServlet(getServlet());
        baseForm.initializeProperties(mapping, request);

        synchronized (baseForm.getRequest().getSession()) {
            // This is set before the login check, so both the notLoggedIn and success forwards see
            // it.
            request.setAttribute("originalRequest", request.getRequestURI());

            if (baseForm.getUser().getCustomer() == null) {
                baseForm.getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE",
                    new ActionMessage("errors.userNotLoggedIn"));
                saveErrors(baseForm.getRequest(), baseForm.getErrors());

                if (log.isInfoEnabled() && !baseForm.getErrors().isEmpty()) {
                    log.info("Validation error(s): " + baseForm.getErrors().toString());
                }

                return (mapping.findForward("notLoggedIn"));
            }

            String allowAddressBook = baseForm.getSettings().getValue(
                    "allowAddressBook");

            // Only the exact value "1" selects the address book. A null or any other value falls
            // back to the plain addresses form.
            if ("1".equals(allowAddressBook)) {
                // Use the address book
                prepareAddressBookForm(baseForm);
            } else {
                // Use the plain addresses form
                prepareAddressesForm(baseForm);
            }

            return (mapping.findForward("success"));
        }
    }

    /**
     * 
     * @param baseForm
     *            the base form already initialized with the form data
     * @throws Exception
     *             general exception thrown by the methods that it calls
     */
    public void prepareAddressBookForm(AddressesForm baseForm) throws Exception {
        // This only logs. Unlike prepareAddressesForm, it copies no data and sets no addressForm
        // attribute.
        if (log.isDebugEnabled()) {
            log.debug("Preparing the account address book form.");
        }
    }

    /**
     * @param baseForm
     *            the base form already initialized with the form data
     * @throws Exception
     *             general exception thrown by the methods that it calls
     */
    public void prepareAddressesForm(AddressesForm baseForm) throws Exception {
        if (log.isDebugEnabled()) {
            log.debug("Preparing the account addresses form.");
        }

        if (baseForm.getUser() != null && baseForm.getUser().getCustomer() != null) {
            // Customer properties are copied first so that the address and request values below
            // can overwrite them.
            BeanUtils.copyProperties(baseForm, baseForm.getUser().getCustomer());

            if (baseForm.getUser().getCustomer().getFirstAddress() != null) {
                CustomerAddressProcessor cap = baseForm
                        .getBusinessObjectFactory().createObject(
                         CustomerAddressProcessor.class);
                // The first address's properties are mapped onto the form as delivery fields. This
                // is skipped when the customer has no first address.
                BeanUtils
                        .copyProperties(baseForm, cap.describeDeliveryOrBillingForAddressBook(
                                PropertyUtils.describe(baseForm.getUser().getCustomer()
                                        .getFirstAddress()), "delivery", false));
            }
        }

        // Request parameters are applied last, so submitted values override those copied from the
        // stored customer and address.
        if (baseForm.getRequest().getParameterMap() != null) {
            BeanUtils.populate(baseForm, simpleProperties(baseForm.getRequest().getParameterMap()));
        }

        // The customer is non-null here because execute returns early for users who are not logged
        // in.
        baseForm.prepareStateAndOtherFields(baseForm.getUser().getCustomer());
        baseForm.getRequest().setAttribute("addressForm", baseForm);
    }

    private static Map<String, Object> simpleProperties(Map<?, ?> parameters) {
        Map<String, Object> result = new HashMap<String, Object>();
        for (Map.Entry<?, ?> entry : parameters.entrySet()) {
            String name = String.valueOf(entry.getKey());
            if (name.indexOf('.') < 0 && name.indexOf('[') < 0 && name.indexOf('(') < 0) {
                result.put(name, entry.getValue());
            }
        }
        return result;
    }
}
