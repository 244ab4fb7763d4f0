/*
 * Prepares the add-discount-range page. It uses a fresh form when the request attribute reset is
 * "true" and fills the parent IDs from request parameters. It then loads the product, SKU and
 * discount those IDs name, and sets the breadcrumb trail. Everything the page needs goes out as
 * request attributes, including the form itself under "discountRangeAddEditForm". When both IDs
 * are present, the product ID decides the navigation rather than the SKU ID.
 */
package com.dalsara.commerce.administrator.product;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.product.Discount;
import com.dalsara.commerce.businessobjects.product.DiscountProcessor;
import com.dalsara.commerce.businessobjects.product.Product;
import com.dalsara.commerce.businessobjects.product.ProductProcessor;
import com.dalsara.commerce.businessobjects.product.SKU;
import com.dalsara.commerce.businessobjects.product.SKUProcessor;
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
 * Sets up params necessary for adding a discount range
 *
 */
public class DiscountRangeAddFormAction extends BaseAction {

  static Log log = LogFactory.getLog(DiscountRangeAddFormAction.class);

  public ActionForward execute(
    ActionMapping mapping,
    ActionForm form,
    HttpServletRequest request,
    HttpServletResponse response)
    throws Exception {

    if (log.isDebugEnabled()) {
      log.debug("Starting action.");
    }

    DiscountRangeAddEditForm baseForm = (DiscountRangeAddEditForm) form;

    // If the reset variable is set, then the form is cleared, since a new add form is wanted
    if (request.getAttribute("reset") != null && request.getAttribute("reset").equals("true")) {
        // Equivalent to baseForm = new DiscountRangeAddEditForm(),
        // but the class is not explicitly named here
        Class classDefinition = baseForm.getClass();
        // newInstance needs an accessible no-argument constructor on the runtime class. Only the
        // local reference is replaced, so the form Struts passed in keeps its old values; the page
        // reaches the fresh one through the request attribute set below.
        baseForm = (DiscountRangeAddEditForm) classDefinition.newInstance();
    }
    // Runs after the possible replacement, so a reset form is initialized for this mapping and
    // request too.
    baseForm.initializeProperties(mapping, request);
    // Stored before the IDs are set; the attribute refers to the same object, so the setters below
    // still reach the page.
    request.setAttribute("discountRangeAddEditForm", baseForm);

    // Each ID is taken straight from the query parameters and becomes null when that parameter is
    // absent, overwriting any value the form held.
    baseForm.setDiscountID((String) request.getParameter("discountID"));
    baseForm.setProductID((String) request.getParameter("productID"));
    baseForm.setSkuID((String) request.getParameter("skuID"));

    // Set the product, sku, and discount attributes so the add form can display the hierarchy that this discount range is part of
    BusinessObjectFactory bof = (BusinessObjectFactory)request.getAttribute("businessObjectFactory");
    Product product = null;
    // Each lookup runs only for a non-empty ID, so a missing parent leaves its attribute unset.
    // The factory must be in the request whenever any ID is given.
    if (baseForm.getProductID() != null && baseForm.getProductID().length() > 0) {
        ProductProcessor productProcessor = (ProductProcessor)bof.createObject(ProductProcessor.class);
        Map parameters = new HashMap();
        parameters.put("productID", baseForm.getProductID());
        product = productProcessor.loadProductFromID(parameters);
        request.setAttribute("product", product);
    }
    SKU sku = null;
    if (baseForm.getSkuID() != null && baseForm.getSkuID().length() > 0) {
        SKUProcessor skuProcessor = (SKUProcessor)bof.createObject(SKUProcessor.class);
        Map parameters = new HashMap();
        parameters.put("skuID", baseForm.getSkuID());
        sku = skuProcessor.loadSKUFromID(parameters);
        request.setAttribute("sku", sku);
    }
    Discount discount = null;
    if (baseForm.getDiscountID() != null && baseForm.getDiscountID().length() > 0) {
        DiscountProcessor discountProcessor = (DiscountProcessor)bof.createObject(DiscountProcessor.class);
        Map parameters = new HashMap();
        parameters.put("discountID", baseForm.getDiscountID());
        discount = discountProcessor.loadDiscountFromID(parameters);
        request.setAttribute("discount", discount);
    }

    // Set the breadcrumbs and child navigation
    if (baseForm.getProductID() != null && baseForm.getProductID().length() > 0) {
        // The product ID is tested first, so a request carrying both product and SKU IDs gets the
        // product trail.
        Collection bcs = Arrays.asList(new String[] {"Home", "Products", "Product Details", "Discounts", "Discount Details", "Discount Ranges", "Add Discount Range"});
        request.setAttribute("breadcrumbs", bcs);
        Collection childsn = Arrays.asList(new String[] {"Discount Details", "Discount Ranges", "Add Discount Range"});
        request.setAttribute("childSubNavigation", childsn);
    }
    else if (baseForm.getSkuID() != null && baseForm.getSkuID().length() > 0) {
        Collection bcs = Arrays.asList(new String[] {"Home", "SKUs", "SKU Details", "Discounts", "Discount Details", "Discount Ranges", "Add Discount Range" });
        request.setAttribute("breadcrumbs", bcs);
        Collection childsn = Arrays.asList(new String[] {"Discount Details", "Discount Ranges", "Add Discount Range" });
        request.setAttribute("childSubNavigation", childsn);
    }
    else {
        // With neither parent ID, only breadcrumbs are set and no childSubNavigation attribute is
        // added.
        Collection bcs = Arrays.asList(new String[] {"Home", "Discounts", "Discount Details", "Discount Ranges", "Add Discount Range" });
        request.setAttribute("breadcrumbs", bcs);
    }

    return mapping.findForward("success");
  }
}
