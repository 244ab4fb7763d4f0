/*
 * Applies a batch of edits and deletions to discount ranges in one processor call, then refreshes
 * the storefront's discount data and reports success. The parameter map is built from a
 * DiscountRangeForm: all of its readable properties, its display fields and ID field by name, and
 * the IDs marked for removal under "deleteID".
 */
package com.dalsara.commerce.administrator.product;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.product.DiscountRangeProcessor;
import com.dalsara.commerce.customer.core.BaseAction;
import com.dalsara.commerce.customer.product.ProductInitializer;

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
import org.apache.struts.action.ActionMessages;

/**
 * Edits and deletes multiple discount ranges
 *
 */
public class DiscountRangeEditDeleteAction extends BaseAction {

    static Log log = LogFactory.getLog(DiscountRangeEditDeleteAction.class);

    public ActionForward execute(
            ActionMapping mapping,
            ActionForm form,
            HttpServletRequest request,
            HttpServletResponse response)
            throws Exception {

        if (log.isDebugEnabled()) {
            log.debug("Starting action.");
        }

        DiscountRangeForm baseForm = (DiscountRangeForm) form;

        BusinessObjectFactory bof = (BusinessObjectFactory) request.getAttribute("businessObjectFactory");
        DiscountRangeProcessor processor =
                (DiscountRangeProcessor) bof.createObject(DiscountRangeProcessor.class);
	
	// PropertyUtils.describe returns every readable property of the form keyed by name, without
	// converting values; the loop then puts each display field's current value under that field's
	// name.
	Map parameters = PropertyUtils.describe(form);
        for (int j = 0; j < baseForm.getDisplayFields().length; j++) {
            String displayField = (String)baseForm.getDisplayFields()[j];
            parameters.put(displayField, PropertyUtils.getProperty(baseForm, displayField));
        }
        // The key for the row IDs is whatever getIdField() returns, so the processor finds the IDs
        // under the form's chosen property name.
        parameters.put(baseForm.getIdField(), PropertyUtils.getProperty(baseForm, baseForm.getIdField()));
        parameters.put("deleteID", baseForm.getDeleteID());

        processor.editDeleteDiscountRanges(parameters);

        // Update all discount info, so the storefront is up to date
        ProductInitializer pi = new ProductInitializer();
        pi.setServlet(servlet);
        // Runs after the batch, so the store reflects both the edits and the deletions, using the
        // same request factory as the processor.
        pi.initializeStoreDiscounts(bof);

        // A new message list is built here rather than one held by the form, and it is saved on
        // the request.
        ActionMessages messages = new ActionMessages();
        messages.add(
                ActionMessages.GLOBAL_MESSAGE,
                new ActionMessage("messages.recordsSaved"));

        saveMessages(request, messages);

        return mapping.findForward("success");
    }
}
