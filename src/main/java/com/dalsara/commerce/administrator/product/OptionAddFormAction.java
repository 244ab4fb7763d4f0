/*
 * Prepares the page for adding a new Option under an attribute. When the request has a "reset"
 * attribute of "true", it replaces the bound form with a new instance of the same class. It then
 * sets attributeID, productID and parentName from request parameters and loads the parent
 * attribute and product when their IDs are non-empty. It sets breadcrumbs and forwards to
 * "success". The form is stored as "optionAddEditForm", which is where the page reads it from.
 */
package com.dalsara.commerce.administrator.product;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.product.Attribute;
import com.dalsara.commerce.businessobjects.product.AttributeProcessor;
import com.dalsara.commerce.businessobjects.product.Product;
import com.dalsara.commerce.businessobjects.product.ProductProcessor;
import com.dalsara.commerce.customer.core.BaseAction;

import java.util.Arrays;
import java.util.Collection;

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
 * adding an Option
 * 
 */

public class OptionAddFormAction extends BaseAction {
    static Log log = LogFactory.getLog(OptionAddFormAction.class);

    public ActionForward execute(ActionMapping mapping, 
    							 ActionForm  form, 
    							 HttpServletRequest  request,
                                 HttpServletResponse response) throws Exception {
        if (log.isDebugEnabled()) {
            log.debug("Starting action.");
        }


        OptionAddEditForm baseForm = (OptionAddEditForm) form;
		if ( (request.getAttribute("reset") != null) &&
			 (request.getAttribute("reset").equals("true")) ) {
			Class classDefinition = baseForm.getClass();
			// Needs a public no-argument constructor; the new instance starts from defaults such
			// as optionIsActive "true" and prices "0.00", and only this local reference changes.
			baseForm = (OptionAddEditForm) classDefinition.newInstance();
		}
        baseForm.initializeProperties(mapping, request);
        // Stored before the setters below, which still show on the page because the attribute
        // holds the same object.
        request.setAttribute("optionAddEditForm", baseForm);  

		// Set the attributeID of the list of child Options to be shown
		// This will also be the parentID of the newly created Option
		baseForm.setAttributeID(request.getParameter("attributeID"));
		// if we know the ProductID (which is non-required)
		// then store that
		baseForm.setProductID(request.getParameter("productID"));
		// The three setters overwrite the form's values with the parameters, including null when a
		// parameter is missing.
		baseForm.setParentName(request.getParameter("parentName"));

        // find out the attribute and product so you can get their names and any inheritable info

        BusinessObjectFactory bof = (BusinessObjectFactory) request.getAttribute("businessObjectFactory");
        
        Attribute attribute = null;
    	if (log.isDebugEnabled()) log.debug("Checking for parent: " + baseForm.getAttributeID());        	
		// A null or empty attributeID skips the lookup, so no "attribute" request attribute is
		// set.
		if ((baseForm.getAttributeID() != null) && (baseForm.getAttributeID().length() > 0)) {
	        AttributeProcessor parentProcessor = bof.createObject(AttributeProcessor.class);
	        // The processor receives every form property, so the attributeID it sees is the
	        // parameter value set just above.
	        attribute = parentProcessor.loadAttributeFromID(PropertyUtils.describe(baseForm));
	        request.setAttribute("attribute", attribute);
		}
        
        Product  product  = null;
    	if (log.isDebugEnabled()) log.debug("Checking for parent: " + baseForm.getProductID());        	
		if ((baseForm.getProductID()  != null) && (baseForm.getProductID().length()  > 0)) {			
	        ProductProcessor  gpProcessor  = bof.createObject(ProductProcessor.class);
	        // Same pattern for the optional product: only a non-empty productID triggers the load.
	        product = gpProcessor.loadProductFromID(PropertyUtils.describe(baseForm));
	        request.setAttribute("product", product);
		}

		// Set the final set of breadcrumbs
		if ((baseForm.getProductID()  != null) && (baseForm.getProductID().length()  > 0)) {
			// With a product ID, the trail passes through the product pages and ends at "Add
			// Option", and a child sub-navigation is added.
			Collection bcs = Arrays.asList(new String[] { "Home", "Products", "Product Details", "Attributes", "Attribute Details", 
									 "Options", "Add Option" });
			request.setAttribute("breadcrumbs", bcs);
			
			Collection childsn = Arrays.asList(new String[] { "Attribute Details", "Options", "Add Option" });
			request.setAttribute("childSubNavigation", childsn);
		} else {
			// Without a product, the trail starts at Attributes and no sub-navigation attribute is
			// set.
			Collection bcs = Arrays.asList(new String[] { "Home", "Attributes", "Attribute Details", 
									 "Options", "Add Option" });
			request.setAttribute("breadcrumbs", bcs);
		}		

        return mapping.findForward("success");

    }
}
