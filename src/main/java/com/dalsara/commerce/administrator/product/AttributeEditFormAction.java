package com.dalsara.commerce.administrator.product;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.product.Attribute;
import com.dalsara.commerce.businessobjects.product.AttributeProcessor;
import com.dalsara.commerce.businessobjects.product.Product;
import com.dalsara.commerce.businessobjects.product.ProductProcessor;
import com.dalsara.commerce.customer.core.BaseAction;

import java.util.Arrays;
import java.util.Collection;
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
 * Shows an existing attribute. It loads the attribute by ID or code, copies it into the form, and
 * places the product, options, permission flag and navigation on the request for the page.
 */
public class AttributeEditFormAction extends BaseAction {

	static Log log = LogFactory.getLog(AttributeEditFormAction.class);
	
	/**
	 * Show an existing attribute form
	 */
	public ActionForward execute(
			ActionMapping mapping, 
			ActionForm form, 
			HttpServletRequest request, 
			HttpServletResponse response)
			throws Exception {
		
		if (log.isDebugEnabled()) {
			log.debug("Starting action.");
		}
		
		Attribute attribute = null;
		AttributeAddEditForm baseForm = (AttributeAddEditForm) form;
		
		//Set config-level properties
		baseForm.initializeProperties(mapping, request);
		
		Map<?, ?> mapOfIncomingParams = null;
		
		// Get an AttributeProcessor object from the BusinessObjectFactory
		AttributeProcessor attributeProcessor = 
			(AttributeProcessor) baseForm.getBusinessObjectFactory().createObject("attributeProcessorImplementer");
		
		// Get Attribute Object
		if (baseForm.getAttributeID() != null) { // if attributeID is provided...
			// Give the AttributeProcessor object a Map of the form's properties and ask it to load the Attribute.
			mapOfIncomingParams = PropertyUtils.describe(form);		
			// The ID lookup runs first. The code lookup below runs only when no ID was given or
			// the ID lookup returned null.
			attribute = attributeProcessor.loadAttributeFromID(mapOfIncomingParams);
		}
		if (attribute == null && baseForm.getAttributeCode() != null) { // If attributeCode is provided...
			// Give the AttributeProcessor object a Map of the form's properties and ask it to load the Attribute.
			mapOfIncomingParams = PropertyUtils.describe(form);
			attribute = attributeProcessor.loadAttributeFromCode(mapOfIncomingParams);
		}
		
		if (attribute == null) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			return null;
		}
		
		//Copy the attribute's information to the form which will display the attribute
		BeanUtils.copyProperties(baseForm, attribute);
		
		//Parent
		BusinessObjectFactory bof = (BusinessObjectFactory) request.getAttribute("businessObjectFactory");
		Product product = null;
		if (log.isDebugEnabled()) {
			log.debug("Checking for parent: " + baseForm.getProductID());
		}
		// The factory here comes from the request attribute "businessObjectFactory", not from the
		// form. A product is loaded only for a non-empty productID.
		if (baseForm.getProductID() != null && baseForm.getProductID().length() > 0) {
			ProductProcessor prodPro = bof.createObject(ProductProcessor.class);
			// The form is described after copyProperties, so the map holds the attribute's stored
			// values together with the incoming productID.
			product = prodPro.loadProductFromID(PropertyUtils.describe(baseForm));
			request.setAttribute("product", product);
		}
		
		//Gets child objects that need to be displayed.
		Collection<?> attributeOptions = attribute.getAttributeOptions();
		baseForm.getRequest().setAttribute("attributeOptions", attributeOptions);
		
		// Check permissions
		if (request.isUserInRole("superuser") || request.isUserInRole("administrator") || request.isUserInRole("attributeEdit")) {
			request.setAttribute("editPermission", "true");
		} else {
			request.setAttribute("editPermission", "false");
		}
		
		//bread crumbs, aka navigation and childSubNavigation
		Collection<?> breadcrumbs = null;
		Collection<?> childSubNavigation = null;
		// A productID means the page was reached from a product, so the breadcrumbs include the
		// product levels. childSubNavigation is set only on this branch.
		if (baseForm.getProductID() != null && baseForm.getProductID().length() > 0) {
			breadcrumbs = Arrays.asList(new String[] {"Home", "Products", "Product Details", "Attributes", "Attribute Details"});
			request.setAttribute("breadcrumbs", breadcrumbs);			
			childSubNavigation = Arrays.asList(new String[] {"Attribute Details", "Options", "Add Option"});
			request.setAttribute("childSubNavigation", childSubNavigation);
		} else {
			breadcrumbs = Arrays.asList(new String[] {"Home", "Attributes", "Attribute Details"});
			request.setAttribute("breadcrumbs", breadcrumbs);
		}
		
		// Place the attribute and form in the request as attributes
		request.setAttribute("attribute", attribute);
		// Stored under "attributeAddEditForm" so the page reads the form populated from the loaded
		// attribute.
		request.setAttribute("attributeAddEditForm", baseForm);

		// Forward
		return mapping.findForward("success");
	}

}
