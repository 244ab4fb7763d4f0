/*
 * Prepares the add-payment page for an order. It swaps in a new form instance when the preceding
 * add requested a reset, initializes the form, fills orderID from the request parameter, and loads
 * the order when one is given. The form and the order go into request attributes for the "success"
 * view.
 */
package com.dalsara.commerce.administrator.payment;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.order.Order;
import com.dalsara.commerce.businessobjects.order.OrderProcessor;
import com.dalsara.commerce.customer.core.BaseAction;

import java.util.Arrays;
import java.util.Collection;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class PaymentAddFormAction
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

        // equals is used, so only the string "true" triggers the reset. A missing attribute leaves
        // the submitted form in place.
        if ((request.getAttribute("reset") != null) && (request.getAttribute("reset").equals("true")))
        {
            Class classDefinition = aForm.getClass();
            // A new instance of the form's runtime class is built through its no-argument
            // constructor, dropping the values from the last submission. Only the local reference
            // changes, so the view gets the new instance through the paymentAddEditForm attribute.
            aForm = (PaymentAddEditForm) classDefinition.newInstance();
        }

        aForm.initializeProperties(mapping, request);
        request.setAttribute("paymentAddEditForm", aForm);

        // orderID is always taken from the request parameter, overriding what the form held. A
        // missing parameter sets it to null, and then no order is loaded.
        aForm.setOrderID(request.getParameter("orderID"));

        BusinessObjectFactory bof = (BusinessObjectFactory) request.getAttribute("businessObjectFactory");

        Order order = null;

        if ((aForm.getOrderID() != null) && aForm.getOrderID().length() > 0)
        {
            OrderProcessor processor = bof.createObject(OrderProcessor.class);
            order = processor.loadOrderFromID(PropertyUtils.describe(aForm));

            request.setAttribute("order", order);
        }

        // This is the same object stored earlier, so the view sees the orderID filled above either
        // way.
        request.setAttribute("paymentAddEditForm", aForm);

        // Breadcrumbs navigation
        Collection breadcrumbs = Arrays.asList(new String[] {"Home", "Orders", "Order Details", "Payments", "Add Payment"});
        request.setAttribute("breadcrumbs", breadcrumbs);

        return mapping.findForward("success");
    }
}
