/*
 * Prepares the payment detail page. It initializes the form, loads the payment selected by the
 * submitted values and copies its properties into the form, then loads the parent order if the
 * form holds an order ID. Edit permission comes from the user's roles. The payment, order, form
 * and breadcrumb trail are placed in request attributes for the "success" view.
 */
package com.dalsara.commerce.administrator.payment;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.order.Order;
import com.dalsara.commerce.businessobjects.order.OrderProcessor;
import com.dalsara.commerce.businessobjects.payment.AdminPaymentProcessor;
import com.dalsara.commerce.businessobjects.payment.Payment;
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

public class PaymentEditFormAction
    extends BaseAction
{
    static Log log = LogFactory.getLog(PaymentAddFormAction.class);

    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
        HttpServletResponse response)
        throws Exception
    {
        if (log.isDebugEnabled())
        {
            log.debug("Starting action.");
        }

        PaymentAddEditForm aForm = (PaymentAddEditForm) form;

        aForm.initializeProperties(mapping, request);

        AdminPaymentProcessor paymentProcessor = (AdminPaymentProcessor) aForm.getBusinessObjectFactory()
            .createObject("adminPaymentProcessorImplementer");
        // The payment is found from the described form before the form has been filled from any
        // payment, so the lookup sees only the submitted values.
        Payment payment = paymentProcessor.loadPaymentFromID(PropertyUtils.describe(form));

        if (payment != null)
        {
            // BeanUtils.copyProperties copies each matching readable payment property onto the
            // form, converting types. When the payment has a matching orderID property, the order
            // lookup below uses that value. If no payment is found, the form keeps its submitted
            // values.
            BeanUtils.copyProperties(aForm, payment);
        }

        BusinessObjectFactory bof = (BusinessObjectFactory) request.getAttribute("businessObjectFactory");

        Order order = null;

        // Only a non-empty orderID triggers the order load; otherwise no "order" attribute is set.
        if ((aForm.getOrderID() != null) && aForm.getOrderID().length() > 0)
        {
            OrderProcessor parentProcessor = (OrderProcessor) bof.createObject(OrderProcessor.class);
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
        }

        // Breadcrumbs navigation
        Collection breadcrumbs = Arrays.asList(new String[] {"Home", "Orders", "Order Details", "Payments", "Payment Details"});
        request.setAttribute("breadcrumbs", breadcrumbs);

        // A null payment is still stored, so the view receives null when nothing was found.
        request.setAttribute("payment", payment);

        request.setAttribute("paymentAddEditForm", aForm);

        return mapping.findForward("success");
    }
}
