/*
 * Prepares the product add/edit page. A product is looked up by ID, or by code if the ID lookup
 * finds nothing, and its values are copied into the form. The request receives the optional
 * category, the category and manufacturer lists, an edit-permission flag, the breadcrumbs, the
 * product and the form, and the action then forwards to "success".
 */
package com.dalsara.commerce.administrator.product;

import com.dalsara.commerce.businessobjects.product.Category;
import com.dalsara.commerce.businessobjects.product.CategoryProcessor;
import com.dalsara.commerce.businessobjects.product.ManufacturerProcessor;
import com.dalsara.commerce.businessobjects.product.Product;
import com.dalsara.commerce.businessobjects.product.ProductProcessor;
import com.dalsara.commerce.customer.core.BaseAction;

import java.util.Arrays;
import java.util.Collection;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ProductEditFormAction extends BaseAction{
	static Log log = LogFactory.getLog(ProductEditFormAction.class);
    public ActionForward execute(ActionMapping actionMapping, ActionForm actionForm,
                                 HttpServletRequest request, HttpServletResponse response)
            throws Exception {

		if (log.isDebugEnabled()) { log.debug("Starting action."); }
        final ProductAddEditForm baseForm = (ProductAddEditForm)actionForm;
		// This runs before the form's business object factory and request are used below.
		baseForm.initializeProperties(actionMapping, request);

        Category category = null;
        // The category is loaded only when categoryID is non-empty; otherwise no category
        // attribute is set.
        if (baseForm.getCategoryID()!=null && baseForm.getCategoryID().length()>0){
        	CategoryProcessor categoryProcessor = (CategoryProcessor) baseForm.getBusinessObjectFactory().createObject(
        			"categoryProcessorImplementer");
			// The whole form is described into a map and passed to the category loader.
			category = (Category) categoryProcessor.loadCategoryFromID(PropertyUtils.describe(baseForm));
			request.setAttribute("category", category);
		}


        // load by ID first, then fall back to the code
        final ProductProcessor processor = (ProductProcessor) baseForm.getBusinessObjectFactory().createObject("productProcessorImplementer");
        Product product = null;
        if (baseForm.getProductID() != null) {
        	product = (Product) processor.loadProductFromID(PropertyUtils.describe(actionForm));
        }
        // The code lookup runs only when no ID was given or the ID matched nothing.
        if (product==null && baseForm.getCode() != null) {
            product = (Product) processor.loadProductFromCode(PropertyUtils.describe(actionForm));
        }

		// If neither lookup finds a product, product is null here and nothing is copied.
		if (product != null) {
			// BeanUtils.copyProperties writes the product's values over the form's matching
			// properties, converting types where needed.
			BeanUtils.copyProperties(baseForm, product);
		}

		CategoryProcessor catProcessor = (CategoryProcessor) baseForm.getBusinessObjectFactory().createObject("categoryProcessorImplementer");
		Collection categories = catProcessor.loadAllCategories();
		baseForm.getRequest().setAttribute("categories", categories);

		// Manufacturer stuff
		ManufacturerProcessor manfProcessor = (ManufacturerProcessor) baseForm.getBusinessObjectFactory().createObject("manufacturerProcessorImplementer");
		Collection manufacturers = manfProcessor.loadAllManufacturers();
		request.setAttribute("manufacturerCollection", manufacturers);

        // Authorize edit permissions
	    if (request.isUserInRole("superuser") || request.isUserInRole("administrator") || request.isUserInRole("productEdit")) {
	        request.setAttribute("editPermission", "true");
	    }
	    else {
	    	request.setAttribute("editPermission", "false");
	    }

	    // The breadcrumb trail is fixed and does not depend on the product.
	    Collection bcs = Arrays.asList(new String[]{"Home", "Products", "Product Details"});
	    request.setAttribute("breadcrumbs", bcs);


		// The product attribute is null when neither lookup found a product.
		request.setAttribute("product", product);
		request.setAttribute("productAddEditForm", baseForm);
		return actionMapping.findForward("success");
    }

}
