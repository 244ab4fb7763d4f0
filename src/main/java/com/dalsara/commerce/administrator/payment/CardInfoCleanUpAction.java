/*
 * Handles a submitted card-info clean-up request. It turns the form's bean properties into a map
 * and asks the admin payment processor to purge stored card data. It then reports how many orders
 * were affected as a global message and forwards to "success".
 */
package com.dalsara.commerce.administrator.payment;

import com.dalsara.commerce.businessobjects.payment.AdminPaymentProcessor;
import com.dalsara.commerce.customer.core.BaseAction;
import com.dalsara.commerce.customer.core.BaseForm;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

public class CardInfoCleanUpAction
    extends BaseAction
{
    static Log log = LogFactory.getLog(CardInfoCleanUpAction.class);

    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
        HttpServletResponse response)
        throws Exception
    {
        if (log.isDebugEnabled())
        {
            log.debug("Starting action.");
        }

        BaseForm aForm = (BaseForm) form;

        // The processor is looked up by the string key "adminPaymentProcessorImplementer" on the
        // form's own factory, whereas some other actions here read the factory from a request
        // attribute and ask by class.
        AdminPaymentProcessor paymentProcessor = (AdminPaymentProcessor) aForm.getBusinessObjectFactory()
            .createObject("adminPaymentProcessorImplementer");

        // PropertyUtils.describe passes every readable form property, so a CardInfoCleanUpForm
        // sends its olderThanDays and olderThanHours strings unparsed. The returned count becomes
        // the message text; for example, 12 gives "Card info for 12 orders cleaned up."
        int ordersCleanedUp = paymentProcessor.purgeCardInfo(PropertyUtils.describe(aForm));

        aForm.getMessages().add("org.apache.struts.action.GLOBAL_MESSAGE",
            new ActionMessage("errors.detail", "Card info for " + Integer.toString(ordersCleanedUp) + " orders cleaned up."));
        // Messages are saved on the request held by the form, so the forwarded page can render
        // them.
        saveMessages(aForm.getRequest(), aForm.getMessages());

        return mapping.findForward("success");
    }
}
