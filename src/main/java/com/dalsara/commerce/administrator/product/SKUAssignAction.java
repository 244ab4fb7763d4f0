/*
 * Assigns SKUs to a shipping rule or a discount from a multi-valued SKU form. It first checks that
 * some SKU identifier and some target ID were given, then passes every readable form property to
 * the SKU processor and, unless the processor reports "NotFound", reloads the store discounts and
 * records a saved message. Every path, including failed checks, forwards to "success", so the
 * outcome reaches the page only through the saved errors or messages.
 */
package com.dalsara.commerce.administrator.product;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.product.SKUProcessor;
import com.dalsara.commerce.customer.core.BaseAction;
import com.dalsara.commerce.customer.product.ProductInitializer;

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
 * Assigns SKUs to a shipping rule or discount.
 */
public class SKUAssignAction extends BaseAction {

    static Log log = LogFactory.getLog(SKUAssignAction.class);

    /**
     * Assigns SKUs to a shipping rule or discount.
     * 
     * @param mapping
     *          The ActionMapping used to select this instance.
     * 
     * @param form
     *          The {@link SKUForm} being processed for assignment of SKUs to a
     *          shipping rule or discount.
     * 
     * @param request
     *          The HTTP Request we are processing.
     * 
     * @param response
     *          The HTTP Response we are processing.
     * 
     * 
     */
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {

        if (log.isDebugEnabled()) {
            log.debug("Starting action.");
        }

        // SKUForm holds SKU numbers and IDs as arrays, and only element 0 of each is looked at to
        // decide whether any was given.
        SKUForm baseForm = (SKUForm) form;

        ActionErrors errors = new ActionErrors();

        // Either identifier is enough; the error is added only when both are null or start with an
        // empty string, so skuNumber ["", "B2"] with a null skuID still fails.
        if ((baseForm.getSkuNumber() == null || baseForm.getSkuNumber()[0].equals("")) && (baseForm.getSkuID() == null || baseForm.getSkuID()[0].equals(""))) {
            errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.required", "SKU Number or SKU ID"));
        }

        // The target follows the same rule: shippingRuleID or discountID must be non-empty.
        if ((baseForm.getShippingRuleID() == null || baseForm.getShippingRuleID().equals("")) && (baseForm.getDiscountID() == null || baseForm.getDiscountID().equals(""))) {
            errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.required", "shippingRuleID ID or discountID"));
        }

        // Returning here means the processor is never created when either requirement fails.
        if (!errors.isEmpty()) {
            saveErrors(request, errors);
            return (mapping.findForward("success"));
        }

        baseForm.setProperties(request);

        // The factory comes from a request attribute, not from the form, so it must already be set
        // on the request.
        BusinessObjectFactory bof = (BusinessObjectFactory) request.getAttribute("businessObjectFactory");

        SKUProcessor processor = bof.createObject(SKUProcessor.class);

        // describe maps each readable form property to its value by property name, which is how
        // the SKU arrays and both target IDs reach the processor together.
        Map parameters = PropertyUtils.describe(form);

        Map results = processor.editSKUAssignment(parameters);

        // Only a "NotFound" result code counts as failure; any other result, including a null map,
        // is reported as saved.
        if (results != null && results.get("resultCode") != null && results.get("resultCode").equals("NotFound")) {
            errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.detail", "Record not found"));
            saveErrors(request, errors);
        } else {
            // Discounts are reloaded after every successful assignment, whether the target was a
            // discount or a shipping rule.
            ProductInitializer pi = new ProductInitializer();
            pi.setServlet(servlet);
            pi.initializeStoreDiscounts(bof);
            ActionMessages messages = new ActionMessages();
            messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("messages.recordsSaved"));
            saveMessages(request, messages);
        }
        return (mapping.findForward("success"));

    }
}
