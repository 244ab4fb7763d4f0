/*
 * Saves changes to one discount range, refreshes the storefront's discount data, and returns the
 * updated record along with a saved message. It depends on the form's reward already being
 * resolved from the per-type field, which DiscountRangeAddEditForm.validate() does.
 */
package com.dalsara.commerce.administrator.product;

import com.dalsara.commerce.businessobjects.product.DiscountRangeProcessor;
import com.dalsara.commerce.customer.core.BaseAction;
import com.dalsara.commerce.customer.product.ProductInitializer;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * Updates a discount range record
 *
 */
public class DiscountRangeEditAction extends BaseAction {

    static Log log = LogFactory.getLog(DiscountRangeEditAction.class);

    public ActionForward execute(
            ActionMapping mapping,
            ActionForm form,
            HttpServletRequest request,
            HttpServletResponse response)
            throws Exception {

        if (log.isDebugEnabled()) {
            log.debug("Starting action.");
        }

        DiscountRangeAddEditForm baseForm = (DiscountRangeAddEditForm) form;

        // The processor is obtained by the string key "discountRangeProcessorImplementer", whereas
        // the other actions here look processors up by class.
        DiscountRangeProcessor processor =
                (DiscountRangeProcessor) baseForm.getBusinessObjectFactory().createObject("discountRangeProcessorImplementer");

        Map parameters = baseForm.mapOfIncomingParams();
        // reward is put over the incoming parameters only when it is non-null; otherwise any value
        // mapOfIncomingParams put under that key is kept.
        if (baseForm.getReward() != null)
            parameters.put("reward", baseForm.getReward());
        Map results = processor.editDiscountRange(parameters);

        // Update all discount info, so the storefront is up to date
        ProductInitializer pi = new ProductInitializer();
        // The refresh runs after the edit so the store data includes the saved change; the servlet
        // is handed over before initializeStoreDiscounts is called.
        pi.setServlet(servlet);
        pi.initializeStoreDiscounts(baseForm.getBusinessObjectFactory());

        // The page reads whatever the processor's result map holds under "updatedRecord" as the
        // "discountRange" attribute.
        request.setAttribute("discountRange", results.get("updatedRecord"));

        baseForm.getMessages().add(
                ActionMessages.GLOBAL_MESSAGE,
                new ActionMessage("messages.recordSaved"));

        saveMessages(baseForm.getRequest(), baseForm.getMessages());

        return mapping.findForward("success");
    }
}
