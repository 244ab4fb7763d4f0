/*
 * Builds the order-discount list page for one order. The form is filled from the request, and a
 * discount processor from the request's business object factory loads the items, their count and
 * the assigned items from the form's property map. These become request attributes, with the same
 * item collection exposed under both "orderDiscounts" and "itemCollection". The parent order is
 * loaded when an orderID is given. User roles decide edit rights, and the output mode picks the
 * normal page, a print layout or an Excel download.
 */
package com.dalsara.commerce.administrator.order;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.order.Order;
import com.dalsara.commerce.businessobjects.order.OrderDiscountProcessor;
import com.dalsara.commerce.businessobjects.order.OrderProcessor;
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

public class OrderDiscountAction extends BaseAction {

    static Log log = LogFactory.getLog(OrderDiscountAction.class);

    public ActionForward execute(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response)
            throws Exception {

        if (log.isDebugEnabled()) {
            log.debug("Starting action.");
        }

        OrderDiscountForm baseForm = (OrderDiscountForm) form;
        // Runs before PropertyUtils.describe, so whatever it sets on the form is part of the map
        // sent to both processors.
        baseForm.setProperties(request);
        request.setAttribute("mainForm", baseForm);

        BusinessObjectFactory bof = (BusinessObjectFactory) request
                .getAttribute("businessObjectFactory");
        OrderDiscountProcessor processor = (OrderDiscountProcessor) bof
                .createObject(OrderDiscountProcessor.class);

        // The result map is read by the keys items, itemCount and assignedItems; a missing key
        // simply yields a null attribute.
        Map orderDiscountsAndCount = processor
                .loadOrderDiscountsAndCount(PropertyUtils.describe(baseForm));

        request.setAttribute("orderDiscounts", orderDiscountsAndCount
                .get("items"));
        request.setAttribute("itemCollection", orderDiscountsAndCount
                .get("items"));
        request.setAttribute("itemCount", orderDiscountsAndCount
                .get("itemCount"));
        request.setAttribute("assignedItems", orderDiscountsAndCount
                .get("assignedItems"));

        Order order = null;
        // A null or empty orderID skips the parent lookup and leaves "order" unset.
        if (baseForm.getOrderID() != null && baseForm.getOrderID().length() > 0) {
            OrderProcessor parentProcessor = (OrderProcessor) bof
                    .createObject(OrderProcessor.class);
            order = (Order) parentProcessor.loadOrderFromID(PropertyUtils
                    .describe(baseForm));
            request.setAttribute("order", order);
        }

        if (request.isUserInRole("superuser")
                || request.isUserInRole("administrator")
                || request.isUserInRole("orderDiscountEdit")) {
            request.setAttribute("editPermission", "true");
        } else {
            request.setAttribute("editPermission", "false");
            // Users without the roles also lose edit mode on the form, so a requested edit mode is
            // discarded for them.
            baseForm.setEditMode("false");
        }

        Collection bcs = Arrays.asList(new String[] { "Home", "Orders",
                "Order Details", "Order Discounts" });
        request.setAttribute("breadcrumbs", bcs);

        // Example: "excel" sets the outputMode attribute, sends the headers for an attachment
        // named orderDiscounts.xls and uses successSimpleLayout. Any value other than "print" or
        // "excel" forwards to "success". After print or excel the form's mode is reset to
        // "screen", so later reads of the same form see the normal mode.
        if (baseForm.getOutputMode().equals("print")) {
            request.setAttribute("outputMode", "print");
            baseForm.setOutputMode("screen");
            return mapping.findForward("successSimpleLayout");

        } else if (baseForm.getOutputMode().equals("excel")) {
            request.setAttribute("outputMode", "excel");
            baseForm.setOutputMode("screen");
            response.setHeader("Content-Type", "application/vnd.ms-excel");
            // The attachment disposition makes the browser save the response as a file instead of
            // showing it inline.
            response.setHeader("Content-Disposition",
                    "attachment; filename=orderDiscounts.xls");
            return mapping.findForward("successSimpleLayout");
        }

        return mapping.findForward("success");

    }

}
