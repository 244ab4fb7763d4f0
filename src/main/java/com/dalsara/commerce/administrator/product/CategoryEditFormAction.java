/*
 * Prepares the category edit page: it looks a category up by ID, then by code, and answers not
 * found if neither matches. Its values are copied onto the form, and the request gets all
 * categories, the optional product, an editPermission flag from the user's roles and breadcrumbs
 * that depend on whether a product is in context and whether the category is a content page.
 */
package com.dalsara.commerce.administrator.product;

import com.dalsara.commerce.businessobjects.product.Category;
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

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Retrieve information about the Category for the edit form, along with the
 * list of all Categories and, if given, the Product.
 */
public class CategoryEditFormAction extends BaseAction {

  static Log log = LogFactory.getLog(CategoryEditFormAction.class);

  public ActionForward execute(ActionMapping mapping, ActionForm form,
                               HttpServletRequest request, HttpServletResponse response)
                               throws Exception {

    if (log.isDebugEnabled()) {
      log.debug("Starting action.");
    }

    CategoryAddEditForm baseForm = (CategoryAddEditForm) form;
    // Runs before the form's factory or other properties are used below.
    baseForm.initializeProperties(mapping, request);

    // get the desired Category
    CategoryProcessor processor =
        (CategoryProcessor) baseForm.getBusinessObjectFactory().createObject("categoryProcessorImplementer");
    Category category = null;
    // The ID lookup is tried first; the code lookup is only a fallback when the ID is absent or
    // finds nothing.
    if (baseForm.getCategoryID() != null) {
      category = processor.loadCategoryFromID(PropertyUtils.describe(form));
    }

    if (category == null && baseForm.getCode() != null) {
      category = processor.loadCategoryFromCode(PropertyUtils.describe(form));
    }
    if (category == null) {
      // Returning null tells Struts the response is already complete, so no page is forwarded.
      response.sendError(HttpServletResponse.SC_NOT_FOUND);
      return null;
    }
    // copy the data from the object
    BeanUtils.copyProperties(baseForm, category);

    // get the list of all categories
    Collection categories = processor.loadAllCategories();
    // All categories are loaded for the page's category choices.
    baseForm.getRequest().setAttribute("categories", categories);

    // get the product if present
    Product product = null;
    // A blank productID is treated like no product, so no product lookup is made.
    if (baseForm.getProductID() != null && baseForm.getProductID().length() > 0) {
      ProductProcessor productProcessor =
          (ProductProcessor) baseForm.getBusinessObjectFactory().createObject("productProcessorImplementer");
      Map parameters = new HashMap();
      parameters.put("productID", baseForm.getProductID());
      // The product is looked up by a one-entry parameter map holding only its ID.
      product = productProcessor.loadProductFromID(parameters);
      request.setAttribute("product", product);
    }

    // set the editPermission attribute
    if (request.isUserInRole("superuser") ||
        request.isUserInRole("administrator") ||
        request.isUserInRole("categoryEdit")) {
      // Any one of the three roles grants edit permission; the flag is always set, as "true" or
      // "false".
      request.setAttribute("editPermission", "true");
    }
    else {
      request.setAttribute("editPermission", "false");
    }

    // set up the breadcrumbs
    if (baseForm.getProductID() == null || baseForm.getProductID().length() == 0) {
      Collection bcs = null;
      // Without a product, the trail starts at the category list; a content page swaps in content
      // page labels.
      bcs = Arrays.asList(new String[] { "Home", "Categories", "Category Details" });
      // The category is used here without a null check, since a category that cannot be found
      // was answered with not found above.
      if (category.getIsContentPage()) {
        bcs = Arrays.asList(new String[] { "Home", "Content Pages", "Content Page Details" });
      }
      request.setAttribute("breadcrumbs", bcs);
    }
    else {
      Collection bcs = null;
      // With a product, the trail passes through the product details before the category labels.
      bcs = Arrays.asList(new String[] { "Home", "Products", "Product Details", "Categories", "Category Details" });
      if (category.getIsContentPage()) {
        bcs = Arrays.asList(new String[] { "Home", "Products", "Product Details", "Content Pages", "Content Page Details" });
      }
      request.setAttribute("breadcrumbs", bcs);
    }

    // store these attributes for the following page
    request.setAttribute("category", category);
    // The filled form is also exposed under its own attribute name for the page that follows.
    request.setAttribute("categoryAddEditForm", baseForm);

    return mapping.findForward("success");
  }

}
