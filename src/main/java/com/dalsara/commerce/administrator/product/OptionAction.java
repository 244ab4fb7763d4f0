/*
 * Builds the page that lists Options for editing, optionally under a parent attribute and product.
 * It sets up the list form and a single-Option add form. The add form already in the request is
 * reused unless a "reset" attribute of "true" asks for a fresh one. It loads the options and their
 * count through an OptionProcessor and loads the parent attribute and product when their IDs are
 * non-empty. It then sets edit permission, breadcrumbs and output mode, and the view reads
 * everything from request attributes.
 */
package com.dalsara.commerce.administrator.product;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.product.Attribute;
import com.dalsara.commerce.businessobjects.product.AttributeProcessor;
import com.dalsara.commerce.businessobjects.product.OptionProcessor;
import com.dalsara.commerce.businessobjects.product.Product;
import com.dalsara.commerce.businessobjects.product.ProductProcessor;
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
 * This action initiates the process of
 * editing all of the Options
 * 
 */

public class OptionAction extends BaseAction {
    static Log log = LogFactory.getLog(OptionAction.class);
	
    public ActionForward execute(ActionMapping mapping, 
    							 ActionForm  form, 
    							 HttpServletRequest  request,
                                 HttpServletResponse response) throws Exception {
        if (log.isDebugEnabled()) {
            log.debug("Starting action.");
        }
        
        // This initial action works for editing all Options
        OptionForm baseForm = (OptionForm) form;
        // Fills the list form from the request first, because the processor calls and parent
        // lookups below read the form through PropertyUtils.describe.
        baseForm.setProperties(request);
        request.setAttribute("mainForm", baseForm);

        // now find out if a form for adding an single Option is defined
        OptionAddEditForm addForm = (OptionAddEditForm) request.getAttribute("optionAddEditForm");
        if ((addForm == null) || 
        	( (request.getAttribute("reset") != null) && 
        	  (request.getAttribute("reset").equals("true")) )) {
        	// A fresh form discards the previous add's values, so the add fields show their
        	// defaults again; the add action sets "reset" to "true" after a successful add.
        	addForm = new OptionAddEditForm();
        }
        // Initialization runs on both a reused and a new form.
        addForm.initializeProperties(mapping, request);
        request.setAttribute("optionAddEditForm", addForm);
        
        // create the processor that loads the Options
        BusinessObjectFactory bof = (BusinessObjectFactory) request.getAttribute("businessObjectFactory");
        // The factory comes from a request attribute set earlier in the request, not from the
        // form.
        OptionProcessor processor = bof.createObject(OptionProcessor.class);

        // get an array of Options and the Count of Options
        Map optionsAndCount = processor.loadOptionsAndCount(PropertyUtils.describe(baseForm));
        // The result map is read under the keys "items", "itemCount" and "assignedItems"; the
        // items are published under both "options" and "itemCollection".
        request.setAttribute("options", optionsAndCount.get("items"));
        request.setAttribute("itemCollection", optionsAndCount.get("items"));
		request.setAttribute("itemCount", optionsAndCount.get("itemCount"));
		request.setAttribute("assignedItems", optionsAndCount.get("assignedItems"));


        // get the parents for this item if we are not editing the general Options
        Attribute attribute = null;
    	if (log.isDebugEnabled()) log.debug("Checking for parent: " + baseForm.getAttributeID());        	
		// A null or empty attributeID skips the lookup, so no "attribute" request attribute is
		// set.
		if ((baseForm.getAttributeID() != null) && (baseForm.getAttributeID().length() > 0)) {
	        AttributeProcessor parentProcessor = bof.createObject(AttributeProcessor.class);
	        // The processor receives every form property, including attributeID.
	        attribute = parentProcessor.loadAttributeFromID(PropertyUtils.describe(baseForm));
	        request.setAttribute("attribute", attribute);
		}
        
        Product  product  = null;
    	if (log.isDebugEnabled()) log.debug("Checking for parent: " + baseForm.getProductID());        	
		// Same rule as the attribute: an empty or null productID leaves "product" unset.
		if ((baseForm.getProductID()  != null) && (baseForm.getProductID().length()  > 0)) {			
	        ProductProcessor  gpProcessor  = bof.createObject(ProductProcessor.class);
	        product = gpProcessor.loadProductFromID(PropertyUtils.describe(baseForm));
	        request.setAttribute("product", product);
		}
		
		// Only admins and users with rights can see and use editing tools
        if (request.isUserInRole("superuser") ||
            request.isUserInRole("administrator") ||
			request.isUserInRole("optionEdit")) {
				request.setAttribute("editPermission", "true");
        } else {
			request.setAttribute("editPermission", "false");
			// Without rights, the list form is also forced out of edit mode, not only the page
			// flag.
			baseForm.setEditMode("false");
		}
		
		
		
		// Set the breadcrumbs if this action is for a page called from within a Product
		if ((baseForm.getProductID()  != null) && (baseForm.getProductID().length()  > 0)) {
			// With a product ID, the trail runs through the product pages and a child
			// sub-navigation is added; without one, the trail starts at Attributes and no
			// sub-navigation attribute is set.
			Collection bcs = Arrays.asList(new String[] { "Home", "Products", "Product Details", "Attributes", "Attribute Details", 
									 "Options" });
			request.setAttribute("breadcrumbs", bcs);
			
			Collection childsn = Arrays.asList(new String[] { "Attribute Details", "Options", "Add Option" });
			request.setAttribute("childSubNavigation", childsn);
		} else {
			Collection bcs = Arrays.asList(new String[] { "Home", "Attributes", "Attribute Details", 
									 "Options" });
			request.setAttribute("breadcrumbs", bcs);
		}
		
        // send the user to a print preview/ friendly version
        if (baseForm.getOutputMode().equals("print")) {
        	request.setAttribute("outputMode", "print");
        	baseForm.setOutputMode("screen");
        	return mapping.findForward("successSimpleLayout");
        } else if (baseForm.getOutputMode().equals("excel")) {
        	request.setAttribute("outputMode", "excel");
        	baseForm.setOutputMode("screen");
        	// These headers make the browser treat the response as an Excel attachment named
        	// options.xls.
        	response.setHeader("Content-Type","application/vnd.ms-excel");
			response.setHeader("Content-Disposition","attachment; filename=options.xls");
        	return mapping.findForward("successSimpleLayout");
        } else {
			return mapping.findForward("success");
		}
    }
}
