/*
 * Builds the payment list page for an order. It fills the form from the request, asks the admin
 * payment processor for the matching payments with their count, and loads the parent order when an
 * order ID is present. Edit permission is set from the user's roles. Results go into request
 * attributes, and the form's output mode picks either the normal view or a simple-layout view used
 * for print and for a spreadsheet download.
 */
package com.dalsara.commerce.administrator.payment;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.order.Order;
import com.dalsara.commerce.businessobjects.order.OrderProcessor;
import com.dalsara.commerce.businessobjects.payment.AdminPaymentProcessor;
import com.dalsara.commerce.customer.core.BaseAction;

import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class PaymentAction
    extends BaseAction
{
    static Log log = LogFactory.getLog(PaymentAction.class);

    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
        HttpServletResponse response)
        throws Exception
    {
        if (log.isDebugEnabled())
        {
            log.debug("Starting action.");
        }

        PaymentForm aForm = (PaymentForm) form;
        // The form is filled from this request before the PropertyUtils.describe calls below, so
        // the processors see the values from this request.
        aForm.setProperties(request);

        request.setAttribute("mainForm", aForm);

        // An earlier step in the request must already have stored the factory under
        // "businessObjectFactory", otherwise bof is null here.
        BusinessObjectFactory bof = (BusinessObjectFactory) request.getAttribute("businessObjectFactory");
        AdminPaymentProcessor paymentProcessor = bof.createObject(AdminPaymentProcessor.class);

        Map paymentsAndCount = paymentProcessor.loadPaymentsAndCount(PropertyUtils.describe(aForm));
        // The same items are exposed under both "payments" and "itemCollection", so views using
        // either key get the list. "itemCount" and "assignedItems" come from the same returned
        // map.
        request.setAttribute("payments", paymentsAndCount.get("items"));
        request.setAttribute("itemCollection", paymentsAndCount.get("items"));
        request.setAttribute("itemCount", paymentsAndCount.get("itemCount"));
        request.setAttribute("assignedItems", paymentsAndCount.get("assignedItems"));

        Order order = null;

        // The order is loaded only for a non-empty orderID. With none, no "order" attribute is set
        // at all.
        if ((aForm.getOrderID() != null) && aForm.getOrderID().length() > 0)
        {
            OrderProcessor parentProcessor = (OrderProcessor) bof.createObject(OrderProcessor.class);
            // loadOrderFromID receives the whole described form, not just the ID.
            order = parentProcessor.loadOrderFromID(PropertyUtils.describe(aForm));

            request.setAttribute("order", order);
        }

        // Set user permissions
        if (request.isUserInRole("superuser") || request.isUserInRole("administrator") || request.isUserInRole("orderPaymentEdit"))
        {
            request.setAttribute("editPermission", "true");
        }
        else
        {
            request.setAttribute("editPermission", "false");
            // Without permission the form is also forced out of edit mode, so an editMode sent in
            // the request does not carry over.
            aForm.setEditMode("false");
        }

        // Breadcrumbs navigation
        Collection breadcrumbs = Arrays.asList(new String[] {"Home", "Orders", "Order Details", "Payments"});
        request.setAttribute("breadcrumbs", breadcrumbs);

        // getOutputMode() must not be null here. Both the print and excel branches record the
        // requested mode in the request and then reset the form to "screen", so the form does not
        // keep the one-off mode.
        if (aForm.getOutputMode().equals("print"))
        {
            request.setAttribute("outputMode", "print");
            aForm.setOutputMode("screen");

            return mapping.findForward("successSimpleLayout");
        }
        else if (aForm.getOutputMode().equals("excel"))
        {
            request.setAttribute("outputMode", "excel");
            aForm.setOutputMode("screen");
            // These headers make the browser treat the simple-layout output as a download named
            // payments.xls.
            response.setHeader("Content-Type", "application/vnd.ms-excel");
            response.setHeader("Content-Disposition", "attachment; filename=payments.xls");

            return mapping.findForward("successSimpleLayout");
        }
        else
        { // Default HTML
            return mapping.findForward("success");
        }
    }
}
