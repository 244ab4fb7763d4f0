/*
 * Deletes incomplete orders in one step. The form is initialized, and an OrderProcessor from the
 * form's factory receives the form's properties. The number it reports deleted is shown in a saved
 * message before forwarding to success.
 */
package com.dalsara.commerce.administrator.order;

import com.dalsara.commerce.businessobjects.order.OrderProcessor;
import com.dalsara.commerce.customer.core.BaseAction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * Action to delete incomplete Orders.
 */
public class IncompleteOrdersAction extends BaseAction {
    
    static Log log = LogFactory.getLog(IncompleteOrdersAction.class);
    
    /**
     * Deletes incomplete Orders.
     * @param mapping ActionMapping
     * @param form ActionForm
     * @param request HttpServletRequest
     * @param response HttpServletResponse
     * @return ActionForward - map entry for Struts configuration
     * @throws Exception
     */
    public ActionForward execute(ActionMapping mapping, ActionForm form,
        HttpServletRequest request, HttpServletResponse response)
        throws Exception {

        if (log.isDebugEnabled()) {
            log.debug("Starting action.");
        }

        // extract user data
        IncompleteOrdersForm baseForm = (IncompleteOrdersForm) form;
        // initializeProperties runs before the factory is read from the form, as in the country
        // form actions.
        baseForm.initializeProperties(mapping,  request);
        OrderProcessor orderProcessor = (OrderProcessor) baseForm.getBusinessObjectFactory().
            createObject("orderProcessorImplementer");
        // The returned count becomes the message argument, e.g. 3 deleted orders yields the string
        // '3' for 'messages.recordsDeleted'; zero still produces a message.
        int numberDeleted = orderProcessor.deleteIncompleteOrders(PropertyUtils.describe(form));
        baseForm.getMessages().add("org.apache.struts.action.GLOBAL_MESSAGE",
            new ActionMessage("messages.recordsDeleted", Integer.toString(numberDeleted)));
        // The message is saved on the request held by the form, using the form's own message
        // collection.
        saveMessages(baseForm.getRequest(), baseForm.getMessages());
        return mapping.findForward("success");

    }

}
