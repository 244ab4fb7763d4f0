/*
 * Builds the administrator's product list page and everything shown around it. The request's
 * parameters are applied to the list form, which is stored as mainForm. An add/edit subform is
 * reused from the request unless it is missing or a reset flag asks for a fresh one. Products and
 * their count come from the product processor, which is given the form's bean properties as a map.
 * Categories, and sometimes manufacturers, are loaded next, along with whichever parent object
 * (category, manufacturer, product, attribute or wish list) the form names by ID. Edit permission
 * is then set from the user's roles and breadcrumbs from the first ID present. The forward is
 * picked from the output mode, and the view reads all of this from request attributes.
 */
package com.dalsara.commerce.administrator.product;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.customer.CustomerWishList;
import com.dalsara.commerce.businessobjects.customer.CustomerWishListProcessor;
import com.dalsara.commerce.businessobjects.product.Attribute;
import com.dalsara.commerce.businessobjects.product.AttributeProcessor;
import com.dalsara.commerce.businessobjects.product.Category;
import com.dalsara.commerce.businessobjects.product.CategoryProcessor;
import com.dalsara.commerce.businessobjects.product.Manufacturer;
import com.dalsara.commerce.businessobjects.product.ManufacturerProcessor;
import com.dalsara.commerce.businessobjects.product.Product;
import com.dalsara.commerce.businessobjects.product.ProductProcessor;
import com.dalsara.commerce.customer.core.BaseAction;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ProductAction extends BaseAction {

    // ----------------------------------------------------- Instance Variables

    /**
     * Commons Logging instance.
     */
    static Log log = LogFactory.getLog(ProductAction.class);

    // --------------------------------------------------------- Public Methods

    /**
     * Custom action process method.
     *
     * @mapping - The ActionMapping for the page
     * @form - The ActionForm for the page
     * @request - HttpServletRequest
     * @response - HttpServletResponse
     */
    public ActionForward execute(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response) throws Exception {

        if (log.isDebugEnabled()) {
            log.debug("Starting action.");
        }

        // Cast the ActionForm.
        ProductForm baseForm = (ProductForm) form;

        // Set any form properties passed in via the request.
        baseForm.setProperties(request);

        // Save the form as an attribute.
        request.setAttribute("mainForm", baseForm);

        // Get the main subform in form management mode.
        ProductAddEditForm addForm = (ProductAddEditForm)
                request.getAttribute("productAddEditForm");

        // If the add form is null or if it there is a reset flag, set it to be a new instance of
        // ProductAddEditForm.
        if (addForm == null ||
        (request.getAttribute("reset") != null && request.getAttribute("reset").equals("true"))) {
            // The subform is replaced when no productAddEditForm attribute exists or the request's
            // reset attribute is "true", which ProductAddAction sets after a successful add, so
            // the add fields come back empty instead of keeping the last submission.
            addForm = new ProductAddEditForm();
            // When the list is scoped to a category, a fresh subform starts with that category as
            // its primary one; for example, categoryID "12" gives primaryCategoryID "12".
            if (baseForm.getCategoryID().length() > 0) {
                addForm.setPrimaryCategoryID(baseForm.getCategoryID());
            }
        }

        // Initialize the form properties.
        addForm.initializeProperties(mapping, request);

        // Save the form as an attribute.
        request.setAttribute("productAddEditForm", addForm);

        // Get the business object factory.
        BusinessObjectFactory bof =
                (BusinessObjectFactory) request.getAttribute("businessObjectFactory");

        // Cast the processor object from the business object factory.
        ProductProcessor processor = (ProductProcessor) bof.createObject(ProductProcessor.class);

        // Load the products.
        Map productsAndCount = processor.loadProductsAndCount((Map) PropertyUtils.describe(baseForm));

        // Save the products as a request attribute.
        request.setAttribute("products", productsAndCount.get("items"));

        // Save the products as the item collection.
        request.setAttribute("itemCollection", productsAndCount.get("items"));

        // Save the number of products found as a request attribute.
        request.setAttribute("itemCount", productsAndCount.get("itemCount"));

        // Save the attributes assigned as a request attribute.
        request.setAttribute("assignedItems", productsAndCount.get("assignedItems"));

        // Change the display field name for primary category.
        for (int j = 0; j < baseForm.getDisplayFields().length; j++) {
            // The element is written back into the form's own array, because changing only the
            // local displayField would leave the form unchanged; for example,
            // {"name","primaryCategory"} becomes {"name","primaryCategoryID"}.
            String displayField = baseForm.getDisplayFields()[j];
            if (displayField.equals("primaryCategory")) {
                displayField = "primaryCategoryID";
                baseForm.getDisplayFields()[j] = "primaryCategoryID";
            }
        }

        // Get the category processor.
        CategoryProcessor catProcessor =
                (CategoryProcessor) bof.createObject(CategoryProcessor.class);

        // Get a list of all categories.
        Collection categories = catProcessor.loadAllCategories();

        // Save the list of categories in a request attribute.
        request.setAttribute("categories", categories);

        // Manufacturers are loaded only when editMode is "true" and the manufacturerID column is
        // displayed; otherwise manufacturerCollection is never set. This check runs before
        // editMode can be forced to "false" further down.
        if (baseForm.getEditMode() != null && baseForm.getEditMode().equals("true") &&
                Arrays.asList(baseForm.getDisplayFields()).contains("manufacturerID")) {
            ManufacturerProcessor manfProcessor =
                    (ManufacturerProcessor) bof.createObject(ManufacturerProcessor.class);
            Collection manufacturers = manfProcessor.loadAllManufacturers();
            request.setAttribute("manufacturerCollection", manufacturers);
        }

        Category category = null;
        // The category is loaded from the whole form property map rather than a single ID, and the
        // result is also used later to pick the content-page breadcrumbs.
        if (baseForm.getCategoryID() != null && baseForm.getCategoryID().length() > 0) {
            CategoryProcessor categoryProcessor =
                    (CategoryProcessor) bof.createObject(CategoryProcessor.class);
            category = categoryProcessor.loadCategoryFromID((Map) PropertyUtils.describe(baseForm));
            request.setAttribute("category", category);
        }

        Manufacturer manufacturer = null;
        if (baseForm.getParentManufacturerID() != null
                && baseForm.getParentManufacturerID().length() > 0) {

            ManufacturerProcessor manufacturerProcessor =
                    (ManufacturerProcessor) bof.createObject(ManufacturerProcessor.class);

            // The form's parentManufacturerID is sent under the key manufacturerID, which is the
            // key loadManufacturerFromID is given here, so the full form map is not passed.
            Map parameters = new HashMap();
            parameters.put("manufacturerID", baseForm.getParentManufacturerID());

            manufacturer =
                    (Manufacturer) manufacturerProcessor.loadManufacturerFromID(parameters);
            request.setAttribute("manufacturer", manufacturer);
        }

        Product product = null;
        if (baseForm.getParentProductID() != null && baseForm.getParentProductID().length() > 0) {
            ProductProcessor productProcessor =
                    (ProductProcessor) bof.createObject(ProductProcessor.class);
            // In the same way, parentProductID is sent under the key productID, so the parent
            // product is looked up without the form's own productID-related fields.
            Map parameters = new HashMap();
            parameters.put("productID", baseForm.getParentProductID());
            product = (Product) productProcessor.loadProductFromID(parameters);
            request.setAttribute("product", product);
        }

        Attribute attribute = null;
        // The attribute lookup receives the full form map, the same way the category lookup does.
        if (baseForm.getAttributeID() != null && baseForm.getAttributeID().length() > 0) {
            AttributeProcessor attributeProcessor = (AttributeProcessor)
                    bof.createObject(AttributeProcessor.class);
            attribute = (Attribute) attributeProcessor.loadAttributeFromID(
                    (Map) PropertyUtils.describe(baseForm));
            request.setAttribute("attribute", attribute);
        }

        CustomerWishList customerWishList = null;
        if (baseForm.getCustomerWishListID() != null && baseForm.getCustomerWishListID().length() > 0) {
        	CustomerWishListProcessor customerWishListProcessor =
        			(CustomerWishListProcessor) bof.createObject(CustomerWishListProcessor.class);
        	customerWishList =
        			(CustomerWishList) customerWishListProcessor.loadCustomerWishListFromID(
        					PropertyUtils.describe(baseForm));
            request.setAttribute("customerWishList", customerWishList);
            // The customer attribute is set only when the wish list was found and has a customer,
            // so a missing wish list leaves customer unset rather than failing.
            if (customerWishList != null && customerWishList.getCustomer() != null) {
            	request.setAttribute("customer", customerWishList.getCustomer());
            }
        }

        // Set edit permission.
        if (request.isUserInRole("superuser") || request.isUserInRole("administrator") ||
                request.isUserInRole("productEdit")) {
            // Any one of the three roles grants editing. Without one, editMode is forced to
            // "false", so a request asking for edit mode still renders read-only.
            request.setAttribute("editPermission", "true");
        } else {
            request.setAttribute("editPermission", "false");
            baseForm.setEditMode("false");
        }

        // Save breadcrumbs.
        if (baseForm.getCategoryID() != null && baseForm.getCategoryID().length() > 0) {
        	// Only one breadcrumb trail is chosen, by the first non-empty ID in this order:
        	// category, parent product, parent manufacturer, attribute, wish list. For example, a
        	// form with both categoryID and attributeID gets the category trail.
        	Collection bcs = Arrays.asList(new String[] {"Home", "Categories",
        			"Category Details", "Products"});
        	// A category flagged as a content page swaps in the content-page trail; if the
        	// category failed to load, the plain category trail stays.
        	if (category != null && category.getIsContentPage()) {
        	    bcs = Arrays.asList(new String[] {"Home", "Content Pages",
                        "Content Page Details", "Products"});
        	}
            request.setAttribute("breadcrumbs", bcs);
        } else if (baseForm.getParentProductID() != null &&
                baseForm.getParentProductID().length() > 0) {
            Collection bcs = Arrays.asList(new String[] {"Home", "Products",
                    "Product Details", "Related Products"});
            request.setAttribute("breadcrumbs", bcs);
        } else if (baseForm.getParentManufacturerID() != null &&
        baseForm.getParentManufacturerID().length() > 0) {
            Collection bcs = Arrays.asList(new String[] {"Home", "Manufacturers",
                    "Manufacturer Details", "Products"});
            request.setAttribute("breadcrumbs", bcs);
        } else if (baseForm.getAttributeID() != null &&
                baseForm.getAttributeID().length() > 0) {
            Collection bcs = Arrays.asList(new String[] {"Home", "Attributes",
                    "Attribute Details", "Products"});
            request.setAttribute("breadcrumbs", bcs);
        } else if (baseForm.getCustomerWishListID() != null &&
        		baseForm.getCustomerWishListID().length() > 0) {
        	Collection bcs = Arrays.asList(new String[] {"Home", "Customer Wish Lists",
        			"Customer Wish List Details", "Products"});
        	request.setAttribute("breadcrumbs", bcs);
        } else {
            Collection bcs = Arrays.asList(new String[] {"Home", "Products"});
            request.setAttribute("breadcrumbs", bcs);
        }

        // See if a print or excel output view has been requested, if so, set the request attribute
        // appropriately and return the simple layout view.
        if (baseForm.getOutputMode().equals("print")) {
            // The print mode is handed to the view through the request, and the form's value goes
            // back to "screen" so the form does not keep asking for print output after this
            // response.
            request.setAttribute("outputMode", "print");
            baseForm.setOutputMode("screen");
            return mapping.findForward("successSimpleLayout");
        } else if (baseForm.getOutputMode().equals("excel")) {
            request.setAttribute("outputMode", "excel");
            baseForm.setOutputMode("screen");
            // These headers are set before forwarding, so the simple layout rendered for excel
            // mode reaches the browser as a spreadsheet attachment named products.xls.
            response.setHeader("Content-Type","application/vnd.ms-excel");
            response.setHeader ("Content-Disposition", "attachment; filename=products.xls");
            return mapping.findForward("successSimpleLayout");
        }

        // Any output mode other than "print" or "excel" ends up on the normal success view.
        return mapping.findForward("success");

    }

}
