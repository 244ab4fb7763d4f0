package com.dalsara.commerce.administrator.order;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.order.OrderItemAttributeProcessor;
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
 * Applies one grouped submission of order item attributes, with edits to each row and deletion of
 * the rows whose IDs are in deleteID.
 */
public class OrderItemAttributeEditDeleteAction extends BaseAction {
    static Log log = LogFactory.getLog(OrderItemAttributeEditDeleteAction.class);

    public OrderItemAttributeEditDeleteAction() {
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

        OrderItemAttributeForm baseForm = (OrderItemAttributeForm) form;

        // Get the Business Object Factory
        BusinessObjectFactory bof = (BusinessObjectFactory) request.getAttribute("businessObjectFactory");

        // The factory is read from the request attribute "businessObjectFactory"; if that
        // attribute is absent, bof is null and this line throws.
        OrderItemAttributeProcessor processor = bof.createObject(OrderItemAttributeProcessor.class);
        Map parameters = PropertyUtils.describe(form);

        // The property map from describe is overwritten for each display field with the value from
        // getProperty, so the processor receives that value, such as a String array with one entry
        // per row.
        for (int j = 0; j < baseForm.getDisplayFields().length; j++) {
            String displayField = baseForm.getDisplayFields()[j];
            parameters.put(displayField, PropertyUtils.getProperty(baseForm, displayField));
        }
        // The ID array is put under the name held in idField, by default "orderItemAttributeID",
        // so the processor can match each row to its record.
        parameters.put(baseForm.getIdField(), PropertyUtils.getProperty(baseForm, baseForm.getIdField()));
        parameters.put("deleteID", baseForm.getDeleteID());

        processor.editDeleteOrderItemAttributes(parameters);

        ActionMessages messages = new ActionMessages();
        messages.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("messages.recordsSaved"));
        saveMessages(request, messages);

        return (mapping.findForward("success"));
    }
}
