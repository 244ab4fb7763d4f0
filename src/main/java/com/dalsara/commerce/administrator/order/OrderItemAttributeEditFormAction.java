package com.dalsara.commerce.administrator.order;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.order.Order;
import com.dalsara.commerce.businessobjects.order.OrderItem;
import com.dalsara.commerce.businessobjects.order.OrderItemAttribute;
import com.dalsara.commerce.businessobjects.order.OrderItemAttributeProcessor;
import com.dalsara.commerce.businessobjects.order.OrderItemProcessor;
import com.dalsara.commerce.businessobjects.order.OrderProcessor;
import com.dalsara.commerce.customer.core.BaseAction;

import java.util.Arrays;
import java.util.Collection;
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

/**
 * Takes a OrderItemAttributeID from the URL and loads up the Edit OrderItemAttribute Form.
 */
public class OrderItemAttributeEditFormAction extends BaseAction {
    /**
     * This logger is registered under OrderItemAttributeAddFormAction, so messages from this class
     * appear under that category.
     */
    static Log log = LogFactory.getLog(OrderItemAttributeAddFormAction.class);

    public OrderItemAttributeEditFormAction() {
    }

    /**
     * Process the specified HTTP request, and create the corresponding HTTP response (or forward to another web component that will create it). Return an
     * ActionForward instance describing where and how control should be forwarded, or null if the response has already been completed.
     * 
     * @param mapping
     *            The ActionMapping used to select this instance
     * @param form
     *            The optional ActionForm bean for this request (if any)
     * @param request
     *            The HTTP request we are processing
     * @param response
     *            The HTTP response we are creating
     * 
     * @exception Exception
     *                if business logic throws an exception
     */

    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws Exception {

        if (log.isDebugEnabled()) {
            log.debug("Starting action.");
        }

        // initializeProperties must run before the form is described, so that the values it sets
        // from the mapping and request are part of the map passed to the loader.
        OrderItemAttributeAddEditForm baseForm = (OrderItemAttributeAddEditForm) form;
        baseForm.initializeProperties(mapping, request);

        // Get the reference to the OrderItemAttribute
        OrderItemAttributeProcessor processor = (OrderItemAttributeProcessor) baseForm.getBusinessObjectFactory().createObject(
                "orderItemAttributeProcessorImplementer");
        OrderItemAttribute orderItemAttribute = processor.loadOrderItemAttributeFromID(PropertyUtils.describe(form));

        // Copies the loaded record onto the form so that the edit page opens showing the stored
        // values.
        BeanUtils.copyProperties(baseForm, orderItemAttribute);

        request.setAttribute("orderItemAttribute", orderItemAttribute);

        // **********Get the OrderItem information
        // Get the Business Object Factory
        BusinessObjectFactory bof = (BusinessObjectFactory) request.getAttribute("businessObjectFactory");

        OrderItem orderItem = null;
        // The parent order item is loaded only when orderItemID is non-empty; otherwise orderItem
        // stays null and no parent order is looked up.
        if (baseForm.getOrderItemID() != null && baseForm.getOrderItemID().length() > 0) {
            // Get the reference to the parent OrderItem
            OrderItemProcessor parentProcessor = bof.createObject(OrderItemProcessor.class);
            orderItem = parentProcessor.loadOrderItemFromID(PropertyUtils.describe(baseForm));
            request.setAttribute("orderItem", orderItem);
        }

        // **********Get the parent Order information
        Order order = null;
        // An orderID of 0 or less is treated as no parent order, and the "order" attribute is not
        // set.
        if (orderItem != null && orderItem.getOrderID() > 0) {
            // Get the reference to the parent Order
            Map parameters = new HashMap();
            parameters.put("orderID", Integer.toString(orderItem.getOrderID()));
            OrderProcessor parentProcessor = bof.createObject(OrderProcessor.class);
            order = parentProcessor.loadOrderFromID(parameters);
            request.setAttribute("order", order);
        }

        // Set the permissions of the user for this view
        if (request.isUserInRole("superuser") || request.isUserInRole("administrator") || request.isUserInRole("orderItemAttributeEdit")) {
            request.setAttribute("editPermission", "true");
        } else {
            request.setAttribute("editPermission", "false");
        }

        // The breadcrumbs to show:
        Collection breadcrumbs = Arrays.asList("Home", "Orders", "Order Details",
                "Order Items",
                "Order Item Details",
                "Order Item Attributes",
                "Order Item Attribute Details"
        );
        request.setAttribute("breadcrumbs", breadcrumbs);

        // The child sub navigation links
        Collection sublinks = Arrays.asList("Order Item Details",
                "Order Item Attributes",
                "Add Order Item Attribute",
                "Order Item Attribute Details"
        );
        request.setAttribute("childSubNavigation", sublinks);

        request.setAttribute("orderItemAttribute", orderItemAttribute);
        request.setAttribute("orderItemAttributeAddEditForm", baseForm);
        return (mapping.findForward("success"));
    }

}
