/*
 * Saves a new payment from the submitted form through the admin payment processor. On success it
 * puts the new record in the request, adds a global "messages.recordAdded" message and sets a
 * reset flag. In every case it forwards to "success".
 */
package com.dalsara.commerce.administrator.payment;

import com.dalsara.commerce.administrator.core.BaseAdministratorForm;
import com.dalsara.commerce.businessobjects.payment.AdminPaymentProcessor;
import com.dalsara.commerce.businessobjects.payment.Payment;
import com.dalsara.commerce.customer.core.BaseAction;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

public class PaymentAddAction
    extends BaseAction
{
    static Log log = LogFactory.getLog(PaymentAddAction.class);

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

        // PropertyUtils.describe(form) sends every readable form property to the processor as
        // input for the new record.
        Map results = paymentProcessor.addPayment(PropertyUtils.describe(form));

        // Success is judged only by a non-null "newRecord" entry. A null map or a missing entry
        // skips the message and the reset flag.
        if (results != null && results.get("newRecord") != null)
        {
            Payment newRecord = (Payment) results.get("newRecord");

            request.setAttribute("payment", newRecord);

            aForm.getMessages().add("org.apache.struts.action.GLOBAL_MESSAGE", new ActionMessage("messages.recordAdded"));
            saveMessages(aForm.getRequest(), aForm.getMessages());

            // PaymentAddFormAction checks this attribute and swaps in a fresh form instance when
            // it equals "true".
            request.setAttribute("reset", "true");
        }

        return mapping.findForward("success");
    }
}
