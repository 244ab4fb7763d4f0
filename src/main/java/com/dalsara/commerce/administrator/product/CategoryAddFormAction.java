package com.dalsara.commerce.administrator.product;

import com.dalsara.commerce.businessobjects.product.CategoryProcessor;
import com.dalsara.commerce.businessobjects.product.Product;
import com.dalsara.commerce.businessobjects.product.ProductProcessor;
import com.dalsara.commerce.customer.core.BaseAction;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Prepares the add category form: resets the form bean after a completed add,
 * loads the related product and all categories, and sets the breadcrumbs.
 */
public class CategoryAddFormAction extends BaseAction {

    /**
     * Static logger shared by all requests.
     */
    static Log log = LogFactory.getLog(CategoryAddFormAction.class);

    /**
     * Prepares the add category form: resets the form bean after a completed add,
     * loads the related product and all categories, and sets the breadcrumbs.
     */
    public ActionForward execute(ActionMapping mapping, ActionForm form, 
            HttpServletRequest request, HttpServletResponse response) throws Exception {

        // The guard avoids building the debug call when debug logging is off.
        if (log.isDebugEnabled())
            log.debug ("Starting action.");

        CategoryAddEditForm baseForm = (CategoryAddEditForm) form;

        /* If we've just completed an add, erase previous form bean */
        if (request.getAttribute("reset") != null && 
                request.getAttribute("reset").equals("true")) {

            // A new instance of the form's own class is made, so subclasses keep their type. It
            // needs a public no-argument constructor.
            Class classDefinition = baseForm.getClass();
            // Only the local variable is replaced. The request attribute set below is what makes
            // the page use the fresh bean.
            baseForm = (CategoryAddEditForm) classDefinition.newInstance();

            /* Ensure that request parameters stay with the new bean */
            if (request.getParameter("workWithCategories")!=null) {
                // This is the only parameter carried into the fresh bean; it decides the
                // content-page branch and the breadcrumbs below.
                baseForm.setWorkWithCategories(request.getParameter("workWithCategories"));
            }
        }

        /* Initialize the form's properties */
        baseForm.initializeProperties(mapping, request);

        // This stores the bean under "categoryAddEditForm", which covers the case where a fresh
        // bean was made above.
        request.setAttribute("categoryAddEditForm", baseForm);

        /* When working with content pages, add a content page in tree 0 */
        if (baseForm.getWorkWithCategories() != null && 
                baseForm.getWorkWithCategories().equals("Content Pages")) {

            // These run after initializeProperties so the content-page values are not overwritten
            // by it.
            baseForm.setIsContentPage("true");
            // Content pages always go into tree "0".
            baseForm.setCategoryTreeID("0");
        }
        
        /* Load product, if productID exists in request */
        Product product = null;
        // Both null and empty productID skip the product load, so the "product" attribute is then
        // absent.
        if (baseForm.getProductID() != null && 
                baseForm.getProductID().length() > 0) {

            ProductProcessor productProcessor = (ProductProcessor)
                baseForm.getBusinessObjectFactory().createObject("productProcessorImplementer");

            Map parameters = new HashMap();
            parameters.put("productID", baseForm.getProductID());

            // The processor takes a parameter map and not a plain ID.
            product = productProcessor.loadProductFromID(parameters);
            request.setAttribute("product", product);
        }

        /* Load categories for parent id option box */
        CategoryProcessor processor = (CategoryProcessor)
            baseForm.getBusinessObjectFactory().createObject("categoryProcessorImplementer");

        // Every category is loaded for the parent selection list, whatever the tree or type.
        Collection categories = processor.loadAllCategories();

        baseForm.getRequest().setAttribute("categories", categories);

        /* Set Breadcrumbs */
        Collection bcs = null;
        // With a product present, the breadcrumbs trail through the product details page.
        if (baseForm.getProductID() != null && baseForm.getProductID().length() > 0) {

            bcs = Arrays.asList(new String[]{ "Home", "Products", "Product Details", 
                            "Categories", "Add Category" });

            if (baseForm.getWorkWithCategories() != null && 
                    baseForm.getWorkWithCategories().equals("Content Pages")) {

                bcs = Arrays.asList(new String[]{ "Home", "Products", "Product Details", 
                                "Content Pages", "Add Content Page" });
            }

            request.setAttribute("breadcrumbs", bcs);
        }
        else {

            // Default trail; it is replaced below when working with content pages.
            bcs = Arrays.asList(new String[]{ "Home", "Categories", "Add Category" });

            if (baseForm.getWorkWithCategories() != null && 
                    baseForm.getWorkWithCategories().equals("Content Pages")) {

                bcs = Arrays.asList(new String[]{ "Home", "Content Pages", "Add Content Page" });
            }

            request.setAttribute("breadcrumbs", bcs);
        }

        return mapping.findForward("success");
    }
}
