package com.dalsara.commerce.administrator.order;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.order.OrderDelivery;
import com.dalsara.commerce.businessobjects.order.OrderItemProcessor;
import com.dalsara.commerce.customer.core.BaseAction;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * Applies one grouped submission of order items, with edits to each row and deletion of the rows
 * whose IDs are in deleteID.
 */
public class OrderItemEditDeleteAction extends BaseAction {
    static Log log = LogFactory.getLog(OrderItemEditDeleteAction.class);

    public OrderItemEditDeleteAction() {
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

        OrderItemForm baseForm = (OrderItemForm) form;

        // Get the Business Object Factory
        BusinessObjectFactory bof = (BusinessObjectFactory) request.getAttribute("businessObjectFactory");

        OrderItemProcessor processor = bof.createObject(OrderItemProcessor.class);
        Map parameters = PropertyUtils.describe(form);

        for (int j = 0; j < baseForm.getDisplayFields().length; j++) {
            String displayField = baseForm.getDisplayFields()[j];
            // For the delivery column the processor expects OrderDelivery objects rather than ID
            // strings.
            if (displayField.equals("orderDeliveryID")) {
                // Replace the delivery IDs with OrderDelivery objects under the "orderDelivery" key
                OrderDelivery[] parents = new OrderDelivery[baseForm.getOrderDeliveryID().length];
                for (int k = 0; k < baseForm.getOrderDeliveryID().length; k++) {
                    OrderDelivery parent = bof.createObject(OrderDelivery.class);
                    // Each delivery ID must parse as an integer; an empty or non-numeric entry
                    // throws a NumberFormatException and nothing is saved.
                    parent.setOrderDeliveryID(Integer.parseInt(baseForm.getOrderDeliveryID()[k]));
                    parents[k] = parent;
                }
                parameters.put("orderDelivery", parents);
                // This changes the same displayFields array that the form holds, because describe
                // passes the array itself, so from here on the form lists "orderDelivery" at index
                // j.
                String[] displayFields = (String[]) parameters.get("displayFields");
                displayFields[j] = "orderDelivery";
            } else {
                parameters.put(displayField, PropertyUtils.getProperty(baseForm, displayField));
            }
        }
        // The ID array is put under the name held in the form's idField, so the processor can
        // match each row to its record.
        parameters.put(baseForm.getIdField(), PropertyUtils.getProperty(baseForm, baseForm.getIdField()));
        parameters.put("deleteID", baseForm.getDeleteID());

        processor.editDeleteOrderItems(parameters);

        ActionMessages messages = new ActionMessages();
        messages.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("messages.recordsSaved"));
        saveMessages(request, messages);

        return (mapping.findForward("success"));
    }
}
