/*
 * Prepares the customer detail page. After initializing the CustomerAddEditForm from the mapping
 * and request, it loads the customer by customerID, falling back to userName when that gives
 * nothing. Each lookup passes the form's properties to the processor as a map, and a found
 * customer's properties are copied onto the form. It then sets editPermission from the caller's
 * roles, adds fixed breadcrumbs, and exposes the form and the customer as request attributes
 * before forwarding to success.
 */
package com.dalsara.commerce.administrator.customer;

import com.dalsara.commerce.businessobjects.customer.Customer;
import com.dalsara.commerce.businessobjects.customer.CustomerProcessor;
import com.dalsara.commerce.customer.core.BaseAction;

import java.util.Arrays;
import java.util.Collection;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class CustomerEditFormAction extends BaseAction {

    /**
     * Logs under the CustomerAddFormAction category, so this class's debug output follows that
     * category's log settings.
     */
    static Log log = LogFactory.getLog(CustomerAddFormAction.class);

    /*
     * (non-Javadoc)
     * @see org.apache.struts.action.Action#execute(org.apache.struts.action.ActionMapping, org.apache.struts.action.ActionForm,
     * javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
     */
    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        if (log.isDebugEnabled())
            log.debug("Starting action.");

        CustomerAddEditForm baseForm = (CustomerAddEditForm) form;
        // Runs before the form is read, including the getBusinessObjectFactory call below.
        baseForm.initializeProperties(mapping, request);

        CustomerProcessor processor = (CustomerProcessor) baseForm.getBusinessObjectFactory().createObject("customerProcessorImplementer");

        Customer customer = null;
        // The ID lookup comes first. The userName lookup runs only when customerID is null or the
        // ID lookup returned null.
        if (baseForm.getCustomerID() != null) {
            customer = processor.loadCustomerFromID(PropertyUtils.describe(form));
        }
        if (customer == null && baseForm.getUserName() != null) {
            customer = processor.loadCustomerFromUserName(PropertyUtils.describe(form));
        }

        // copy the loaded customer's properties onto the form
        if (customer != null) {
            // Copies each same-named property from the customer onto the form, replacing any
            // request-supplied values in those properties.
            BeanUtils.copyProperties(baseForm, customer);
        }

        // only these roles may edit customers
        if (request.isUserInRole("superuser") || request.isUserInRole("administrator") || request.isUserInRole("customerEdit")) {
            // Stored as the string "true" or "false", not a Boolean. Any one of the three roles is
            // enough.
            request.setAttribute("editPermission", "true");
        } else {
            request.setAttribute("editPermission", "false");
        }

        // make breadcrumbs for this page
        Collection<String> bcs = Arrays.asList(new String[] { "Home", "Customers", "Customer Details" });
        // Fixed three-level trail, the same for every customer.
        request.setAttribute("breadcrumbs", bcs);

        // and move it into the request of the form
        request.setAttribute("customerAddEditForm", baseForm);
        // customer is null here when neither lookup found a record. The form is still exposed
        // either way.
        request.setAttribute("customer", customer);

        return mapping.findForward("success");
    }
}
