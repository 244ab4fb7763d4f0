package com.dalsara.commerce.administrator.product;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.product.CategoryProcessor;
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
 *  Deletes the category contained in the form.  All of the form's properties are
 *  sent as a Map to the category processor's deleteCategory method.  Afterwards
 *  the category tree is reinitialized and the search index updated.
 */
public class CategoryDeleteAction extends CategoryEditAction {

    static Log log = LogFactory.getLog(CategoryDeleteAction.class);

    /**
     *  Deletes the category contained in the form.  All of the form's properties are
     *  sent as a Map to the category processor's deleteCategory method.  Afterwards
     *  the category tree is reinitialized and the search index updated.
     */
    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, 
            HttpServletRequest request, HttpServletResponse response) throws Exception {

        // The guard avoids building the debug call when debug logging is off.
        if (log.isDebugEnabled())
            log.debug ("Starting action.");

        // The factory is read from the request attribute here, unlike the add and edit actions,
        // which take it from the form.
        BusinessObjectFactory bof = (BusinessObjectFactory) 
            request.getAttribute("businessObjectFactory");

        CategoryProcessor processor = bof.createObject(CategoryProcessor.class);
        // describe copies every readable form property, including categoryID, which names the
        // category to delete.
        Map parameters = PropertyUtils.describe(form);

        // Deletion comes before the rebuilds so the trees no longer contain the category.
        processor.deleteCategory(parameters);

        /* Reinitialize categories */
        ProductInitializer pi = new ProductInitializer();
        pi.setServlet(servlet);

        pi.initializeCategoryTree(bof);
        pi.initializeBuiltInCategories(bof);
        
        /* Initialize the form's properties */
        CategoryAddEditForm baseForm = (CategoryAddEditForm) form;
        // Properties are initialized after deletion. categoryID must still hold the deleted ID for
        // the index update below.
        baseForm.initializeProperties(mapping, request);

        baseForm.getMessages().add (ActionMessages.GLOBAL_MESSAGE, 
            new ActionMessage("messages.recordDeleted"));

        // parseInt throws NumberFormatException if categoryID is null or not numeric. The index
        // update runs with the deleted category's ID.
        updateAdvancedSearchIndex(baseForm, Integer.parseInt(baseForm.getCategoryID()));

        /* Save errors to the request */
        saveErrors(baseForm.getRequest(), baseForm.getErrors());

        // Messages are saved to the servlet request, and errors to the form's request.
        saveMessages(request, baseForm.getMessages());

        return mapping.findForward("success");
    }
}
