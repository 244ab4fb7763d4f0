/*
 * Adds one order discount. The whole form's property map goes to a discount processor created by
 * name from the form's business object factory. A "record added" message is then saved through the
 * form's own request and message holder, and a reset flag is set on the request before forwarding
 * to "success".
 */
package com.dalsara.commerce.administrator.order;

import com.dalsara.commerce.administrator.core.BaseAdministratorForm;
import com.dalsara.commerce.businessobjects.order.OrderDiscountProcessor;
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

public class OrderDiscountAddAction extends BaseAction {

    static Log log = LogFactory.getLog(OrderDiscountAddAction.class);

    public ActionForward execute(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response)
            throws Exception {

        if (log.isDebugEnabled()) {
            log.debug("Starting action.");
        }

        BaseAdministratorForm baseForm = (BaseAdministratorForm) form;

        OrderDiscountProcessor processor = (OrderDiscountProcessor) baseForm
                .getBusinessObjectFactory().createObject(
                        "orderDiscountProcessorImplementer");
        // Because the map comes from describe, every readable form property is passed, not only
        // the discount fields.
        processor.addOrderDiscount(PropertyUtils.describe(form));

        baseForm.getMessages().add(ActionErrors.GLOBAL_MESSAGE,
                new ActionMessage("messages.recordAdded"));
        saveMessages(baseForm.getRequest(), baseForm.getMessages());

        // The string "true" is left under "reset" for the forwarded page to read.
        request.setAttribute("reset", "true");
        return mapping.findForward("success");
    }

}
