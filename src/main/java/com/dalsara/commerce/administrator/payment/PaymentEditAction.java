/*
 * Saves changes to an existing payment. It passes the form's incoming parameters to the admin
 * payment processor's editPayment and adds a global "messages.recordSaved" message. It then puts
 * the returned updated record in the request and forwards to "success".
 */
package com.dalsara.commerce.administrator.payment;

import com.dalsara.commerce.administrator.core.BaseAdministratorForm;
import com.dalsara.commerce.businessobjects.payment.AdminPaymentProcessor;
import com.dalsara.commerce.businessobjects.payment.Payment;
import com.dalsara.commerce.customer.core.BaseAction;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

public class PaymentEditAction
    extends BaseAction
{
    static Log log = LogFactory.getLog(PaymentEditAction.class);

    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
        HttpServletResponse response)
        throws Exception
    {
        if (log.isDebugEnabled())
        {
            log.debug("Starting action.");
        }

        BaseAdministratorForm aForm = (BaseAdministratorForm) form;

        AdminPaymentProcessor paymentProcessor = (AdminPaymentProcessor) aForm.getBusinessObjectFactory()
            .createObject("adminPaymentProcessorImplementer");

        // Input comes from the form's mapOfIncomingParams() rather than from
        // PropertyUtils.describe, which the add action uses.
        Map results = paymentProcessor.editPayment(aForm.mapOfIncomingParams());

        // Unlike in the add action, this message does not depend on what the returned map holds.
        aForm.getMessages().add("org.apache.struts.action.GLOBAL_MESSAGE", new ActionMessage("messages.recordSaved"));
        saveMessages(aForm.getRequest(), aForm.getMessages());

        // results must be non-null here. A missing "updatedRecord" entry just puts null under
        // "payment".
        Payment payment = (Payment) results.get("updatedRecord");
        request.setAttribute("payment", payment);

        return mapping.findForward("success");
    }
}
