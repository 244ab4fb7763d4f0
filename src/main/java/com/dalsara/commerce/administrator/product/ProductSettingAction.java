/*
 * Builds the request state for a product-setting listing page and then picks the view. The form is
 * bound from the request and turned into a property map, which drives loading the setting list,
 * its count and its assigned items. When a product ID is present, the same map also loads the
 * parent product. An add/edit form, role-based edit permission, breadcrumbs and sub-navigation are
 * stored as request attributes for the page, and the output mode chooses between the full layout
 * and a simple layout for print or Excel.
 */
package com.dalsara.commerce.administrator.product;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.product.Product;
import com.dalsara.commerce.businessobjects.product.ProductProcessor;
import com.dalsara.commerce.businessobjects.product.ProductSettingProcessor;
import com.dalsara.commerce.customer.core.BaseAction;

import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Default Action for viewing ProductSetting pages.
 */
public class ProductSettingAction extends BaseAction {
	static Log log = LogFactory.getLog(ProductSettingAction.class);

    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		if (log.isDebugEnabled()) { log.debug("Starting action."); }
			
    	ProductSettingForm baseForm = (ProductSettingForm) form;
    	baseForm.setProperties(request);
    	request.setAttribute("mainForm", baseForm);
    	
    	ProductSettingAddEditForm addForm = (ProductSettingAddEditForm) request.getAttribute("productSettingAddEditForm");
    	// An existing add/edit form is reused unless it is absent or the "reset" attribute equals
    	// "true", in which case a fresh one is created; initializeProperties runs in both cases.
    	if (addForm == null || (request.getAttribute("reset") != null && request.getAttribute("reset").equals("true"))) {
    		addForm = new ProductSettingAddEditForm();
    	}
    	addForm.initializeProperties(mapping, request);
    	request.setAttribute("productSettingAddEditForm", addForm);
    	
    	// The factory must already be stored under "businessObjectFactory", or the createObject
    	// call below fails with a NullPointerException.
    	BusinessObjectFactory bof = (BusinessObjectFactory) request.getAttribute("businessObjectFactory");
    	ProductSettingProcessor processor = bof.createObject(ProductSettingProcessor.class);
    	// PropertyUtils.describe turns the form's readable properties into a name-to-value map
    	// used as criteria; the result is read by the keys "items", "itemCount" and
    	// "assignedItems", and the items are exposed under two attribute names.
    	Map productSettingsAndCount = processor.loadProductSettingsAndCount(PropertyUtils.describe(baseForm));
    	request.setAttribute("productSettings", productSettingsAndCount.get("items"));
    	request.setAttribute("itemCollection", productSettingsAndCount.get("items"));
    	request.setAttribute("itemCount", productSettingsAndCount.get("itemCount"));
    	request.setAttribute("assignedItems", productSettingsAndCount.get("assignedItems"));
    	// Try to load parent
    	Product product = null;
    	if (log.isDebugEnabled()) { log.debug("Checking for parent: " + baseForm.getProductID()); }
		// A null or empty product ID skips the parent lookup, so the "product" attribute is never
		// set.
		if (baseForm.getProductID() != null && baseForm.getProductID().length() > 0) {
			ProductProcessor gpProcessor = bof.createObject(ProductProcessor.class);
	    	product = gpProcessor.loadProductFromID(PropertyUtils.describe(baseForm));
	    	request.setAttribute("product", product);	
		}
		
    	// Any one of these three roles grants editing; without one, the form's edit mode is forced
    	// to "false" even if the request asked for it.
    	if (request.isUserInRole("superuser") || request.isUserInRole("administrator") || request.isUserInRole("productSettingEdit")) {
    		request.setAttribute("editPermission", "true");						
    	} else {
    		request.setAttribute("editPermission", "false");
    		baseForm.setEditMode("false");
    	}

    	if (baseForm.getProductID() != null && baseForm.getProductID().length() > 0) {
	
			Collection bcs = Arrays.asList(
	    			new String[] {"Home", 
	    					"Products", "Product Details", 
	    					"Products", "Product Details", "ProductSettings"
	    	});  		
			request.setAttribute("breadcrumbs", bcs);
			Collection childsn = Arrays.asList(
					new String[] {"Product Details", "ProductSettings", "Add ProductSetting"
			});    					
			request.setAttribute("childSubNavigation", childsn);
    	} else {
    		Collection bcs = Arrays.asList(
	    			new String[] {"Home", 
	    					"Products", "Product Details", "ProductSettings"
	    	});   				
			request.setAttribute("breadcrumbs", bcs);		
    	}
	    
		// The chosen mode is kept in the "outputMode" attribute for the view while the form is set
		// back to "screen"; a null output mode would throw here.
		if (baseForm.getOutputMode().equals("print")) {
			request.setAttribute("outputMode", "print");
			baseForm.setOutputMode("screen");
			return mapping.findForward("successSimpleLayout");
		} else if (baseForm.getOutputMode().equals("excel")) {
			request.setAttribute("outputMode", "excel");
			baseForm.setOutputMode("screen");
		    // These headers make the browser download the simple layout as productSettings.xls.
		    response.setHeader("Content-Type", "application/vnd.ms-excel");
		    response.setHeader("Content-Disposition", "attachment; filename=productSettings.xls");
			return mapping.findForward("successSimpleLayout");
		} else {
			// Any other mode value, "screen" included, gets the full "success" layout.
			return mapping.findForward("success");
		}
    }

}
