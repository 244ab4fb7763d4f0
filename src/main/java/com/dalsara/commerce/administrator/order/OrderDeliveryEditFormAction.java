/*
 * Prepares the detail page for one order delivery. The add/edit form is first initialised from the
 * mapping and request. A processor, created by name from the form's factory, then loads the
 * delivery from the form's property map, and a match is copied into the form. When the form
 * carries an orderID, the parent order is loaded through an OrderProcessor from the request's
 * factory and exposed as "order". The page also receives an editPermission flag from the user's
 * roles, a breadcrumb trail, the delivery itself and the form.
 */
package com.dalsara.commerce.administrator.order;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.order.Order;
import com.dalsara.commerce.businessobjects.order.OrderDelivery;
import com.dalsara.commerce.businessobjects.order.OrderDeliveryProcessor;
import com.dalsara.commerce.businessobjects.order.OrderProcessor;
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

public class OrderDeliveryEditFormAction extends BaseAction {

    static Log log = LogFactory.getLog(OrderDeliveryAddFormAction.class);

    public ActionForward execute(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response)
            throws Exception {

        if (log.isDebugEnabled()) {
            log.debug("Starting action.");
        }

        OrderDeliveryAddEditForm baseForm = (OrderDeliveryAddEditForm) form;
        // Called before the form is read or described below, so the factory and the property map
        // come from its initialised state.
        baseForm.initializeProperties(mapping, request);

        OrderDeliveryProcessor processor = (OrderDeliveryProcessor) baseForm
                .getBusinessObjectFactory().createObject(
                        "orderDeliveryProcessorImplementer");
        OrderDelivery orderDelivery = (OrderDelivery) processor
                .loadOrderDeliveryFromID(PropertyUtils.describe(form));

        // When no delivery matches, the form keeps its submitted values and "orderDelivery" is
        // later set to null.
        if (orderDelivery != null) {
            BeanUtils.copyProperties(baseForm, orderDelivery);
        }

        BusinessObjectFactory bof = (BusinessObjectFactory) request
                .getAttribute("businessObjectFactory");
        Order order = null;
        // This check runs after the copy, so a loaded delivery can replace the submitted orderID.
        // A null or empty orderID skips the parent lookup and leaves "order" unset.
        if (baseForm.getOrderID() != null && baseForm.getOrderID().length() > 0) {
            OrderProcessor parentProcessor = (OrderProcessor) bof
                    .createObject(OrderProcessor.class);
            order = (Order) parentProcessor.loadOrderFromID(PropertyUtils
                    .describe(baseForm));
            request.setAttribute("order", order);
        }

        // Any one of the three roles grants editing; the flag is passed to the page as the string
        // "true" or "false".
        if (request.isUserInRole("superuser")
                || request.isUserInRole("administrator")
                || request.isUserInRole("orderDeliveryEdit")) {
            request.setAttribute("editPermission", "true");
        } else {
            request.setAttribute("editPermission", "false");
        }

        // Labels run from the root page down to this one.
        Collection bcs = Arrays.asList(new String[] { "Home", "Orders",
                "Order Details", "Order Deliveries", "Order Delivery Details" });
        request.setAttribute("breadcrumbs", bcs);

        request.setAttribute("orderDelivery", orderDelivery);

        request.setAttribute("orderDeliveryAddEditForm", baseForm);
        return mapping.findForward("success");
    }

}
