package com.dalsara.commerce.administrator.order;

import com.dalsara.commerce.administrator.core.BaseAdministratorForm;
import com.dalsara.commerce.businessobjects.order.OrderItemAttributeProcessor;
import com.dalsara.commerce.customer.core.BaseAction;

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

/**
 * Saves a single edited order item attribute from the submitted form and forwards to "success"
 * with a "record saved" message.
 */
public class OrderItemAttributeEditAction extends BaseAction {
    static Log log = LogFactory.getLog(OrderItemAttributeEditAction.class);

    public OrderItemAttributeEditAction() {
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

        // The form must be a BaseAdministratorForm, because the factory, the message list and the
        // request all come from it; any other form type fails here with a ClassCastException.
        BaseAdministratorForm baseForm = (BaseAdministratorForm) form;
        OrderItemAttributeProcessor processor = (OrderItemAttributeProcessor) baseForm.getBusinessObjectFactory().createObject(
                "orderItemAttributeProcessorImplementer");
        // Every readable property of the form goes to the processor as a map, so a renamed form
        // property changes the key the processor sees.
        processor.editOrderItemAttribute(PropertyUtils.describe(form));

        baseForm.getMessages().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("messages.recordSaved"));
        // The message is added only after the edit call returns, so an exception from the
        // processor leaves no "saved" message behind.
        saveMessages(baseForm.getRequest(), baseForm.getMessages());

        return (mapping.findForward("success"));
    }

}
