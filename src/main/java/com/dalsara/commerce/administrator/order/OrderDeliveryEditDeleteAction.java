/*
 * Handles the submitted order-delivery list form for editing and deleting rows. It turns the form
 * bean into a property map, overwrites the display-field and id entries with their submitted
 * values, adds the deleteID, and passes the map to an OrderDeliveryProcessor. The processor comes
 * from the factory in the request attribute "businessObjectFactory", which must be set before this
 * runs, or the cast result is null and the call fails. Afterwards a "records saved" message is
 * stored for the page and control forwards to "success".
 */
package com.dalsara.commerce.administrator.order;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.order.OrderDeliveryProcessor;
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

public class OrderDeliveryEditDeleteAction extends BaseAction {

    static Log log = LogFactory.getLog(OrderDeliveryEditDeleteAction.class);

    public ActionForward execute(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response)
            throws Exception {

        if (log.isDebugEnabled()) {
            log.debug("Starting action.");
        }

        OrderDeliveryForm baseForm = (OrderDeliveryForm) form;

        BusinessObjectFactory bof = (BusinessObjectFactory) request
                .getAttribute("businessObjectFactory");
        OrderDeliveryProcessor processor = (OrderDeliveryProcessor) bof
                .createObject(OrderDeliveryProcessor.class);

        // PropertyUtils.describe gives a map of every readable form property; the puts below
        // replace entries under the same keys or add new ones.
        Map parameters = PropertyUtils.describe(form);

        // With the default displayFields (total, status, lastName, email1, address1) this puts
        // five entries, each holding that column's String[] of submitted values.
        for (int j = 0; j < baseForm.getDisplayFields().length; j++) {
            String displayField = baseForm.getDisplayFields()[j];
            parameters.put(displayField, PropertyUtils.getProperty(baseForm,
                    displayField));
        }

        // idField defaults to "orderDeliveryID", so this entry holds the submitted array of
        // delivery IDs.
        parameters.put(baseForm.getIdField(), PropertyUtils.getProperty(
                baseForm, baseForm.getIdField()));
        parameters.put("deleteID", baseForm.getDeleteID());

        processor.editDeleteOrderDeliveries(parameters);

        ActionMessages messages = new ActionMessages();
        // messages.recordsSaved is a resource key; saveMessages stores it on the request for the
        // forwarded page to show.
        messages.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage(
                "messages.recordsSaved"));
        saveMessages(request, messages);

        return mapping.findForward("success");
    }

}
