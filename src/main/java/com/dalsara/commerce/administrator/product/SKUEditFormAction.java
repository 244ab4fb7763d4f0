/*
 * Prepares the SKU edit page: it loads a SKU by id, or by number if that finds nothing, and copies
 * it into the form. It then puts the product, its attributes (or all attributes), the product
 * list, an edit-permission flag and breadcrumbs on the request. The form must be initialized
 * first, since every processor comes from the form's business object factory.
 */
package com.dalsara.commerce.administrator.product;

import com.dalsara.commerce.businessobjects.product.AttributeProcessor;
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
 * Loads a SKU and the data needed to display its edit form.
 */
public class SKUEditFormAction extends BaseAction {
	static Log log = LogFactory.getLog(SKUEditFormAction.class);

	/** 
	 * Method execute
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return ActionForward
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		if (log.isDebugEnabled()) {
			log.debug("Starting action.");
		}
        
        SKUAddEditForm baseForm = (SKUAddEditForm)form;
        
        // Must run before any processor is created, because getBusinessObjectFactory is read from
        // the form afterwards.
        baseForm.initializeProperties(mapping, request);
        
        SKUProcessor processor = (SKUProcessor) baseForm.getBusinessObjectFactory().createObject("skuProcessorImplementer");
        SKU sku = null;
        // The id lookup comes first; the number lookup runs only when no id was given or the id
        // lookup returned null, and both receive the whole form as a property map.
        if (baseForm.getSkuID() != null) {
        	sku = (SKU) processor.loadSKUFromID(PropertyUtils.describe(form));
        }
        if (sku == null && baseForm.getSkuNumber() != null) {
        	sku = (SKU) processor.loadSKUFromNumber(PropertyUtils.describe(form));
        }
		// If neither lookup finds a SKU, sku is still null and nothing is copied into the form here.
		if (sku != null) {
			// Only properties with matching names are copied, so the productID checks below can
			// see a value the SKU supplied.
			BeanUtils.copyProperties(baseForm, sku);
		}
        
        baseForm.mergeAttributeOptions();

        Product product = null;
		// A productID of null, "" or "0" means no product, so no product attribute is set; for
		// example "0" skips this block and the attribute list below falls back to all attributes.
		if(baseForm.getProductID() != null && baseForm.getProductID().length() > 0 && !baseForm.getProductID().equals("0")) {
	        ProductProcessor productProcessor = (ProductProcessor) baseForm.getBusinessObjectFactory().createObject("productProcessorImplementer");			
	        Map parameters = new HashMap();
	        parameters.put("productID", baseForm.getProductID());
	        product = (Product) productProcessor.loadProductFromID(parameters);
	        request.setAttribute("product", product);
		}
        	        
        Collection attributes = null;
		if (baseForm.getProductID() != null && baseForm.getProductID().length() > 0 && !baseForm.getProductID().equals("0")) {
            ProductProcessor productProcessor = (ProductProcessor) baseForm.getBusinessObjectFactory().createObject("productProcessorImplementer");
            // The guard rules out empty and "0", but a non-numeric productID such as "abc" makes
            // parseInt throw NumberFormatException.
            attributes = productProcessor.getAllAttributesAndOptions(Integer.parseInt(baseForm.getProductID()));
		} else {
            AttributeProcessor attributeProcessor = (AttributeProcessor) baseForm.getBusinessObjectFactory().createObject("attributeProcessorImplementer");
            attributes = attributeProcessor.loadAllAttributes();
		}
		request.setAttribute("attributes", attributes);
		
		ProductProcessor productProcessor= (ProductProcessor) baseForm.getBusinessObjectFactory().createObject("productProcessorImplementer");
		Collection productNamesCodesIDs = productProcessor.loadAllProductNamesCodesIDs();
		request.setAttribute("productNamesCodesIDs", productNamesCodesIDs);
		
		// The flag is a string, "true" if the user holds any one of the three roles and "false"
		// otherwise.
		if(request.isUserInRole("superuser") || request.isUserInRole("administrator") || request.isUserInRole("skuEdit")) {
			request.setAttribute("editPermission", "true");
		} else {
			request.setAttribute("editPermission", "false");
		}
		
		// Reaching the SKU from a product gives five breadcrumb entries; any other parentIDField,
		// or none, gives three.
		if (request.getParameter("parentIDField") != null && request.getParameter("parentIDField").equals("productID")) {
	        Collection bcs = Arrays.asList((Object[])new String[]{"Home","Products","Product Details","SKUs","SKU Details"});
	        request.setAttribute("breadcrumbs", bcs);
		} else {
	        Collection bcs = Arrays.asList((Object[])new String[]{"Home","SKUs","SKU Details"});
	        request.setAttribute("breadcrumbs", bcs);
		}
        
        // sku is null here when neither lookup found a SKU, so the page must handle a missing
        // value.
        request.setAttribute("sku", sku);
			
		request.setAttribute("skuAddEditForm", baseForm);
		
		return mapping.findForward("success");
	}
}
