/*
 * Prepares the product-setting edit page by filling the add/edit form from a stored setting,
 * optionally loading the owning product, deciding whether the user may edit, and publishing all of
 * this as request attributes before forwarding to "success". The setting is looked up by ID first,
 * and by code only when the ID lookup yields nothing. Its properties are then copied onto the form
 * so the page shows stored values. Breadcrumb and sub-navigation lists differ depending on whether
 * a product ID came in with the form.
 */
package com.dalsara.commerce.administrator.product;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.product.Product;
import com.dalsara.commerce.businessobjects.product.ProductProcessor;
import com.dalsara.commerce.businessobjects.product.ProductSetting;
import com.dalsara.commerce.businessobjects.product.ProductSettingProcessor;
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

public class ProductSettingEditFormAction extends BaseAction {

	// Initialize logging for this action
	static Log log = LogFactory.getLog(ProductSettingEditFormAction.class);

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		if (log.isDebugEnabled()) {
			log.debug("Starting action.");
		}

		ProductSettingAddEditForm baseForm = (ProductSettingAddEditForm) form;
		baseForm.initializeProperties(mapping, request);
		
		ProductSettingProcessor processor = (ProductSettingProcessor) baseForm.getBusinessObjectFactory().createObject("productSettingProcessorImplementer");		
		ProductSetting productSetting = null;
		
		if (baseForm.getProductSettingID() != null) {
			// PropertyUtils.describe hands the processor every readable form property as a map, so
			// the processor picks the ID, and anything else it needs, out of that map.
			productSetting = processor.loadProductSettingFromID(PropertyUtils.describe(form));
		}
		
		// The lookup by code runs only when no ID was submitted or the ID lookup returned null.
		if (productSetting == null && baseForm.getCode() != null) {
			productSetting = processor.loadProductSettingFromCode(PropertyUtils.describe(form));
		}

		if (productSetting != null) {
			// BeanUtils takes the destination first, so values flow from the loaded setting onto
			// the form; when nothing was found the form keeps the submitted values.
			BeanUtils.copyProperties(baseForm, productSetting);
		}
		
		// Determine what product we're working on.
		BusinessObjectFactory bof = (BusinessObjectFactory) request.getAttribute("businessObjectFactory");
		Product product = null;
		if (log.isDebugEnabled()) {
			log.debug("Checking for parent: " + baseForm.getProductID());
		}
		// Both a null and an empty product ID skip the lookup, and in that case no "product"
		// attribute is set.
		if (baseForm.getProductID() != null && baseForm.getProductID().length() > 0) {
			ProductProcessor gpProcessor = (ProductProcessor) bof.createObject(ProductProcessor.class);
			product = gpProcessor.loadProductFromID(PropertyUtils.describe(baseForm));
			request.setAttribute("product", product);
		}
		// End determining parent information
		
		if (!request.isUserInRole("superuser") && !request.isUserInRole("administrator") && !request.isUserInRole("productSettingEdit")) {		
			// Any one of the three roles grants editing; the flag is stored as the string "true"
			// or "false", not as a Boolean.
			request.setAttribute("editPermission","false");
		}
		else {
			request.setAttribute("editPermission","true");
		}

		if (baseForm.getProductID() != null && baseForm.getProductID().length() > 0) {
			Collection bcs = Arrays.asList(new String [] {"Home", "Products", "Product Details", "Product Settings", "Product Setting Details", "Product Settings", "Product Setting Details"});
			request.setAttribute("breadcrumbs", bcs);
			Collection childsn = Arrays.asList(new String [] {"Product Setting Details", "Product Settings", "Add Product Setting", "Product Setting Details"});
			request.setAttribute("childSubNavigation", childsn);
		}
		else {
			// No parent product was submitted
			Collection bcs = Arrays.asList(new String [] {"Home", "Product Settings", "Product Setting Details", "Product Settings", "Product Setting Details"});
			request.setAttribute("breadcrumbs", bcs);

		}
		
		// This may be null when neither lookup found a setting; the attribute is set either way.
		request.setAttribute("productSetting", productSetting);
		request.setAttribute("productSettingAddEditForm", baseForm);
		
		return mapping.findForward("success");
	}
}
