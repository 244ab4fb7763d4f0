/*
 * Prepares the clone page for a single product. The product is loaded by the form's properties and
 * copied into the form, and then the product, an edit-permission flag, breadcrumbs and the labels
 * of the product's extra sub-pages are published as request attributes for the view.
 */
package com.dalsara.commerce.administrator.product;

import com.dalsara.commerce.businessobjects.product.Product;
import com.dalsara.commerce.businessobjects.product.ProductProcessor;
import com.dalsara.commerce.customer.core.BaseAction;
import com.dalsara.commerce.customer.core.BaseForm;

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

public class ProductCloneFormAction extends BaseAction {


    /**
     * Commons Logging instance.
     */
    static Log log = LogFactory.getLog(ProductCloneFormAction.class);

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

        BaseForm baseForm = (BaseForm) form;

        baseForm.initializeProperties(mapping, request);

        ProductProcessor processor =
                (ProductProcessor) baseForm.getBusinessObjectFactory().createObject(
                        "productProcessorImplementer");
        Product product = processor.loadProductFromID(PropertyUtils.describe(form));

        // copyProperties fills each form property that has a same-named readable property on the
        // product. Form properties with no match on the product keep their current values.
        BeanUtils.copyProperties(baseForm, product);

        request.setAttribute("product", product);
        // The productAddEditForm attribute holds the Product itself rather than a form, so views
        // reading that name see the product's properties.
        request.setAttribute("productAddEditForm", product);

        // Set edit permission.
        if (request.isUserInRole("superuser") || request.isUserInRole("administrator") ||
                request.isUserInRole("productEdit")) {
            request.setAttribute("editPermission", "true");
        } else {
            // Unlike the list action, lacking permission here only sets the flag; no form mode is
            // changed.
            request.setAttribute("editPermission", "false");
        }

        // Save breadcrumbs.
        Collection bcs = Arrays.asList(new String[] { "Home", "Products", "Product Details",
                "Clone Product" });
        request.setAttribute("breadcrumbs", bcs);

        // These labels are the names of the product's extra sub-pages that the view shows, with
        // Clone Product among them.
        Collection moresn = Arrays.asList(new String[] { "Product Other Settings",
                "Product Custom Settings", "Additional Images", "IFrames/Videos",
                "Product File Downloads", "Clone Product", "Product Inventory Settings",
                            "Product Facets"});

        request.setAttribute("moreSubNavigation", moresn);

        if (log.isDebugEnabled()) {
            log.debug("Finished with Action.");
        }

        return mapping.findForward("success");

    }

}
