package com.dalsara.commerce.administrator.product;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.product.ProductProcessor;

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
 * Deletes a product, then updates the advanced search index for its ID. productID must parse as an
 * int; a non-numeric value throws only after the delete has already run.
 */
public class ProductDeleteAction extends ProductEditAction {

    // --------------------------------------------------------- Instance Variables

    static Log log = LogFactory.getLog(ProductDeleteAction.class);

    // --------------------------------------------------------- Public Methods

    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response) throws Exception {

        if (log.isDebugEnabled()) {
            log.debug("Starting action.");
        }

        // Cast the ActionForm.
        ProductAddEditForm baseForm = (ProductAddEditForm) form;

        // Initialize the properties.
        baseForm.initializeProperties(mapping, request);

        // Get the business object factory.
        BusinessObjectFactory bof = (BusinessObjectFactory) request.getAttribute("businessObjectFactory");

        // Cast the processor object from the business object factory.
        ProductProcessor processor = (ProductProcessor)
                bof.createObject(ProductProcessor.class);

        // Get form bean values as a map.
        Map parameters = PropertyUtils.describe(form);

        // Delete the product.
        processor.deleteProduct(parameters);

        // Indicate success to the user.
        baseForm.getMessages().add(ActionMessages.GLOBAL_MESSAGE,
                new ActionMessage("messages.recordDeleted"));

        // Update the advanced search index.
        updateAdvancedSearchIndex(baseForm, Integer.parseInt(baseForm.getProductID()));

        // Save errors and messages.
        saveErrors(baseForm.getRequest(), baseForm.getErrors());
        // Errors are saved through the form's request, while messages are saved through the
        // request argument.
        saveMessages(request, baseForm.getMessages());

        return mapping.findForward("success");

    }

}
