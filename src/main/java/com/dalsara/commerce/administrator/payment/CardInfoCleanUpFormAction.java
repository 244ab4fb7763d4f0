/*
 * Prepares the card-info clean-up page. It initializes the form for this request, loads card-info
 * statistics from the admin payment processor, and places them with a two-level breadcrumb trail
 * in request attributes for the "success" view. Nothing is purged here; CardInfoCleanUpAction does
 * the purge.
 */
package com.dalsara.commerce.administrator.payment;

import com.dalsara.commerce.businessobjects.payment.AdminPaymentProcessor;
import com.dalsara.commerce.customer.core.BaseAction;

import java.util.Arrays;
import java.util.Collection;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class CardInfoCleanUpFormAction
    extends BaseAction
{
    static Log log = LogFactory.getLog(CardInfoCleanUpFormAction.class);

    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
        HttpServletResponse response)
        throws Exception
    {
        if (log.isDebugEnabled())
        {
            log.debug("Starting action.");
        }

        CardInfoCleanUpForm aForm = (CardInfoCleanUpForm) form;

        // This is called before getBusinessObjectFactory() below, matching the order the form's
        // own validate uses.
        aForm.initializeProperties(mapping, request);

        AdminPaymentProcessor paymentProcessor = (AdminPaymentProcessor) aForm.getBusinessObjectFactory()
            .createObject("adminPaymentProcessorImplementer");

        // The statistics collection is handed to the view as is under the key "statistics", and
        // its element type is whatever the processor returns.
        Collection statistics = paymentProcessor.loadCardInfoStatistics();

        request.setAttribute("statistics", statistics);

        // Breadcrumbs navigation
        Collection breadcrumbs = Arrays.asList(new String[] {"Home", "Card Info Clean Up"});
        request.setAttribute("breadcrumbs", breadcrumbs);

        return mapping.findForward("success");
    }
}
