package com.dalsara.commerce.administrator.product;

import com.dalsara.commerce.businessobjects.product.Category;
import com.dalsara.commerce.businessobjects.product.CategoryProcessor;
import com.dalsara.commerce.businessobjects.product.ManufacturerProcessor;
import com.dalsara.commerce.customer.core.BaseAction;

import java.util.Arrays;
import java.util.Collection;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Action is used to display the form that allows a new product to be added.
 */
public class ProductAddFormAction extends BaseAction {


    /**
     * Commons Logging instance.
     */
    static Log log = LogFactory.getLog(ProductAddFormAction.class);


    /**
     * Custom action process method.
     *
     * @mapping - The ActionMapping for the page
     * @form - The ActionForm for the page
     * @request - HttpServletRequest
     * @response - HttpServletResponse
     */
    public ActionForward execute(ActionMapping mapping, ActionForm form,
    HttpServletRequest request, HttpServletResponse response)
    throws Exception {

        if (log.isDebugEnabled()) {
            log.debug("Starting action.");
        }

        // Cast the ActionForm.
        ProductAddEditForm baseForm = (ProductAddEditForm) form;

        // Create a new instance of the form if a reset flag is set.
        if (request.getAttribute("reset") != null &&
        request.getAttribute("reset").equals("true")) {
            Class classDefinition = baseForm.getClass();
            // On reset, the form is replaced by a new instance of its runtime class, so a subclass
            // form keeps its type. That class needs a public no-argument constructor. Every
            // attribute set below refers to the new instance.
            baseForm = (ProductAddEditForm) classDefinition.newInstance();
        }

        // Initialize the form properties.
        baseForm.initializeProperties(mapping, request);

        // Save the form as a request attribute.
        request.setAttribute("productAddEditForm", baseForm);

        // Set the category ID in the form.
        baseForm.setCategoryID(request.getParameter("categoryID"));

        // Get the category if the categoryID has been passed in.
        Category category = null;
        // The category is loaded only when the categoryID request parameter is non-empty. The
        // parameter is read after initializeProperties, so it overrides whatever initialization
        // set.
        if (baseForm.getCategoryID() != null && baseForm.getCategoryID().length() > 0) {
            CategoryProcessor categoryProcessor = (CategoryProcessor)
                    baseForm.getBusinessObjectFactory().createObject(
                            "categoryProcessorImplementer");
            category = categoryProcessor.loadCategoryFromID(
                    PropertyUtils.describe(baseForm));
            request.setAttribute("category", category);
        }

        // Get the category processor.
        CategoryProcessor catProcessor = (CategoryProcessor)
                baseForm.getBusinessObjectFactory().createObject("categoryProcessorImplementer");

        // Get a list of categories for the product category.
        Collection categories = catProcessor.loadAllCategories();

        // Save the list of categories as a request attribute.
        baseForm.getRequest().setAttribute("categories", categories);

        // Get a list of manufacturers.
        ManufacturerProcessor manfProcessor = (ManufacturerProcessor)
                baseForm.getBusinessObjectFactory().createObject(
                        "manufacturerProcessorImplementer");
        // Unlike the product list, this form always loads the full manufacturer list.
        Collection manufacturers = manfProcessor.loadAllManufacturers();

        // Save the manufacturers as a request attribute.
        request.setAttribute("manufacturerCollection", manufacturers);

        // Save breadcrumbs.
        Collection bcs = Arrays.asList(new String[] {"Home", "Products", "Add Product"});
        request.setAttribute("breadcrumbs", bcs);

        // The same forward is used whether or not a category was found.
        return mapping.findForward("success");

    }

}
