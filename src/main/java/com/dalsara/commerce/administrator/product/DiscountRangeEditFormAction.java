/*
 * Prepares the discount range details page for editing. It loads the stored range named by the
 * submitted form properties, copies it into the form, and splits the reward into the matching
 * per-type field. It then loads the parent product, SKU and discount for the hierarchy display. It
 * also sets an editPermission flag from the user's roles and a breadcrumb trail. The loaded range
 * and the form go to the page as request attributes.
 */
package com.dalsara.commerce.administrator.product;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.product.Discount;
import com.dalsara.commerce.businessobjects.product.DiscountProcessor;
import com.dalsara.commerce.businessobjects.product.DiscountRange;
import com.dalsara.commerce.businessobjects.product.DiscountRangeProcessor;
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

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Sets up params necessary for editing a discount range record
 *
 */
public class DiscountRangeEditFormAction extends BaseAction{

    static Log log = LogFactory.getLog(DiscountRangeEditFormAction.class);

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
        baseForm.initializeProperties(mapping, request);

        // The processor comes from the form's own factory by string key, after
        // initializeProperties has been given this mapping and request.
        DiscountRangeProcessor processor =
                (DiscountRangeProcessor) baseForm.getBusinessObjectFactory().createObject("discountRangeProcessorImplementer");

        // The whole form, turned into a property map, serves as the lookup parameters, so the
        // range ID travels as the discountRangeID entry together with every other form property.
        DiscountRange discountRange = processor.loadDiscountRangeFromID(PropertyUtils.describe(form));
        if (discountRange != null) {
            // BeanUtils.copyProperties converts and copies the record's readable properties onto
            // same-named form setters, replacing submitted values. When no record is found, the
            // form keeps what was submitted.
            BeanUtils.copyProperties(baseForm, discountRange);
        }
        // Must follow the copy, since reward and rewardType now come from the record. For example,
        // "[amount]" with reward "10" fills rewardAmount with "10".
        baseForm.splitValues();
        
       // Set the product, sku, and discount attributes so the edit form can display the hierarchy that this discount range is part of
        BusinessObjectFactory bof = (BusinessObjectFactory)request.getAttribute("businessObjectFactory");
        Product product = null;
        // The parent IDs are read after the copy, so any IDs taken from the record are the ones
        // looked up.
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

        // Any one of the three roles grants edit permission; the attribute is always set, to the
        // string "true" or "false".
        if (request.isUserInRole("superuser") || request.isUserInRole("administrator") || request.isUserInRole("discountEdit")) {
            request.setAttribute("editPermission", "true");
        }
        else {
            request.setAttribute("editPermission", "false");
        }

        // The product ID takes precedence over the SKU ID, as on the add page, and the child
        // navigation here also lists "Discount Range Details".
        if (baseForm.getProductID() != null && baseForm.getProductID().length() > 0) {
            Collection bcs = Arrays.asList(new String[] {"Home", "Products", "Product Details", "Discounts", "Discount Details", "Discount Ranges", "Discount Range Details"});
            request.setAttribute("breadcrumbs", bcs);
            Collection childsn = Arrays.asList(new String[] {"Discount Details", "Discount Ranges", "Add Discount Range", "Discount Range Details"});
            request.setAttribute("childSubNavigation", childsn);
        }
        else if (baseForm.getSkuID() != null && baseForm.getSkuID().length() > 0) {
            Collection bcs = Arrays.asList(new String[] {"Home", "SKUs", "SKU Details", "Discounts", "Discount Details", "Discount Ranges", "Discount Range Details" });
            request.setAttribute("breadcrumbs", bcs);
            Collection childsn = Arrays.asList(new String[] {"Discount Details", "Discount Ranges", "Add Discount Range", "Discount Range Details" });
            request.setAttribute("childSubNavigation", childsn);
        }
        else {
            Collection bcs = Arrays.asList(new String[] {"Home", "Discounts", "Discount Details", "Discount Ranges", "Discount Range Details" });
            request.setAttribute("breadcrumbs", bcs);
        }

        // Holds null when the lookup found no record.
        request.setAttribute("discountRange", discountRange);
        request.setAttribute("discountRangeAddEditForm", baseForm);

        return mapping.findForward("success");
    }
}
