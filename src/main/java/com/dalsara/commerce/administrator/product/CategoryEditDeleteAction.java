package com.dalsara.commerce.administrator.product;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.product.CategoryProcessor;
import com.dalsara.commerce.customer.core.BaseAction;
import com.dalsara.commerce.customer.product.ProductInitializer;

import java.util.Collection;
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
 *  Saves the edited display fields of the categories in the form and deletes
 *  the category marked by deleteID, by passing the form's properties to the
 *  category processor's editDeleteCategories method.
 */
public class CategoryEditDeleteAction extends BaseAction {

    static Log log = LogFactory.getLog(CategoryEditDeleteAction.class);

    /**
     * Saves the edited display fields of the categories in the form and deletes
     * the category marked by deleteID, by passing the form's properties to the
     * category processor's editDeleteCategories method.
     */
    public ActionForward execute(ActionMapping mapping, ActionForm form, 
            HttpServletRequest request, HttpServletResponse response) throws Exception {

        // The guard avoids building the debug call when debug logging is off.
        if (log.isDebugEnabled())
            log.debug ("Starting action.");

        // This action uses CategoryForm, the list form, not the single-category add/edit form.
        CategoryForm baseForm = (CategoryForm) form;

        BusinessObjectFactory bof = (BusinessObjectFactory) 
            request.getAttribute("businessObjectFactory");

        // The processor is created by class from the factory in the request scope.
        CategoryProcessor processor = bof.createObject(CategoryProcessor.class);

        /* Collect the form's properties */
        Map parameters = PropertyUtils.describe(form);

        /* Add the value of each display field to the Map */
        for (int j = 0; j < baseForm.getDisplayFields().length; j++) {

            String displayField = baseForm.getDisplayFields()[j];

            /* The "parent" field is stored under the "parentCategory" property */
            if (displayField.equals("parent")) {
                displayField = "parentCategory";
                baseForm.getDisplayFields()[j] = "parentCategory";
            }

            // getProperty throws if the form has no such property, so every display field must
            // match a form property.
            parameters.put(displayField, PropertyUtils.getProperty(baseForm, displayField));
        }

        /* Set the key of the bean object */
        parameters.put(baseForm.getIdField(), PropertyUtils.getProperty(baseForm, baseForm.getIdField()));

        /* Set the deleteID on the parameters map */
        parameters.put("deleteID", baseForm.getDeleteID());

        /* Save edited values of categories and delete the one marked for deletion */
        processor.editDeleteCategories (parameters);

        /* Load all categories, set resulting collection in the request */
        Collection categories = processor.loadAllCategories();

        request.setAttribute("categories", categories);

        /* Reinitialize categories */
        ProductInitializer pi = new ProductInitializer();
        pi.setServlet(servlet);

        // The trees are rebuilt so storefront lookups match the edits and deletion.
        pi.initializeCategoryTree(bof);
        pi.initializeBuiltInCategories(bof);

        /* Set RecordsSaved message */
        ActionMessages messages = new ActionMessages();
        // A new messages object is used here, so no earlier form messages are carried over.
        messages.add(ActionMessages.GLOBAL_MESSAGE, 
                new ActionMessage("messages.recordsSaved"));

        saveMessages(request, messages);

        // The search index is not updated in this action.
        return mapping.findForward("success");
    }

}
