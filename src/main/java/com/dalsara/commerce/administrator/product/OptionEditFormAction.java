/*
 * Prepares the option edit page. It loads the option by ID, or by code when no ID is given or none
 * is found, and copies it onto the form. When their IDs are set, it also loads the parent
 * attribute and product. It then puts these, an edit permission flag, breadcrumbs and the form
 * into the request before forwarding to "success".
 */
package com.dalsara.commerce.administrator.product;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.product.Attribute;
import com.dalsara.commerce.businessobjects.product.AttributeProcessor;
import com.dalsara.commerce.businessobjects.product.Option;
import com.dalsara.commerce.businessobjects.product.OptionProcessor;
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

public class OptionEditFormAction extends BaseAction {

	static Log log = LogFactory.getLog(OptionEditFormAction.class);

	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {

		if (log.isDebugEnabled()) {
			log.debug("Starting action.");
		}

		// Initialize Base Form
		OptionAddEditForm baseForm = (OptionAddEditForm) form;
		baseForm.initializeProperties(mapping,request);

		// Create any processor objects needed
		OptionProcessor processor = (OptionProcessor) baseForm.getBusinessObjectFactory().createObject("optionProcessorImplementer");

		// Load the value object
		Option option = null;
		// Both lookups receive every form property through describe. The code lookup runs only
		// when the ID lookup gave nothing, e.g. a null ID with code "RED" goes straight to
		// loadOptionFromCode.
		if (baseForm.getOptionID() != null) option = processor.loadOptionFromID(PropertyUtils.describe(form));
		if ((option == null)&&(baseForm.getOptionCode()!=null)) option = processor.loadOptionFromCode(PropertyUtils.describe(form));
		
		// Copy the loaded value object to the form.
		if (option != null) BeanUtils.copyProperties(baseForm, option);

		//	Load parent objects for breadcrumb, etc
		BusinessObjectFactory bof = (BusinessObjectFactory) request.getAttribute("businessObjectFactory");
		// Read after the option's properties are copied onto the form, so the parent IDs checked
		// below can come from the loaded option.
		Attribute attribute = null;
		if (log.isDebugEnabled()) log.debug("Checking for parent: "+baseForm.getAttributeID());
		// A null or empty attribute ID skips the load and leaves the "attribute" request attribute
		// unset.
		if ((baseForm.getAttributeID() != null)&&(baseForm.getAttributeID().length()>0)) {
			AttributeProcessor parentProcessor = bof.createObject(AttributeProcessor.class);
			attribute = parentProcessor.loadAttributeFromID(PropertyUtils.describe(baseForm));
			request.setAttribute("attribute", attribute);
		}
		// Load the parent objects for breadcrumb, etc.
		Product product = null;
		if (log.isDebugEnabled()) log.debug("Checking for parent: "+baseForm.getProductID());
		// The product is handled the same way; a missing product ID leaves "product" unset.
		if ((baseForm.getProductID() != null)&&(baseForm.getProductID().length()>0)) {
			ProductProcessor gpProcessor = bof.createObject(ProductProcessor.class);
			product = gpProcessor.loadProductFromID(PropertyUtils.describe(baseForm));
			request.setAttribute("product", product);
		}
		
		// Make a guess whether the user should be able to edit.
		if ((request.isUserInRole("superuser"))||
			(request.isUserInRole("administrator"))||
			(request.isUserInRole("optionEdit"))) {
			// Stored as the string "true" or "false", and any one of the three roles is enough for
			// "true".
			request.setAttribute("editPermission", "true");
		} else {
			request.setAttribute("editPermission", "false");
		}

		// Set breadcrumbs, navigation, etc.
		if ((baseForm.getProductID() != null)&&(baseForm.getProductID().length()>0)) {
			// The choice rests on the product ID alone, not on whether a product was loaded. With
			// an ID, the trail runs through the product pages and a child sub-navigation is added;
			// without one, only the attribute trail is set.
			Collection bcs = Arrays.asList(new String[] {"Home", "Products", "Product Details", "Attributes", "Attribute Details", "Options", "Option Details"});
			request.setAttribute("breadcrumbs", bcs);
			Collection childsn = Arrays.asList(new String[] {"Attribute Details", "Options", "Add Option", "Option Details"});
			request.setAttribute("childSubNavigation", childsn);
		} else {
			Collection bcs = Arrays.asList(new String[] {"Home", "Attributes", "Attribute Details", "Options", "Option Details"});
			request.setAttribute("breadcrumbs", bcs);
		} 

		// Return
		request.setAttribute("option", option);
		// The form is also published under the name "optionAddEditForm" for the page to read.
		request.setAttribute("optionAddEditForm", baseForm);
	    return mapping.findForward("success");

	}

}
