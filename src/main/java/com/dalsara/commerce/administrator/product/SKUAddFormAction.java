package com.dalsara.commerce.administrator.product;

import com.dalsara.commerce.businessobjects.product.AttributeProcessor;
import com.dalsara.commerce.businessobjects.product.Product;
import com.dalsara.commerce.businessobjects.product.ProductProcessor;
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
 *	This class populates a form with required and optional form parameters from the JSP.
 */

public class SKUAddFormAction extends BaseAction
{		
	
	static Log log = LogFactory.getLog(SKUAddFormAction.class);

	public ActionForward execute(ActionMapping mapping,ActionForm form,HttpServletRequest request,HttpServletResponse response) throws Exception
	{
		if (log.isDebugEnabled())
		{
			log.debug("Starting action.");
		}
		
		// Get an instance of SKUAdd/EditForm.
		//
		SKUAddEditForm baseForm = (SKUAddEditForm)form;
		
		// This flag can be passed in the request to make sure we are using a clean SKUAddEditForm.
		//
		if (request.getAttribute("reset") != null && request.getAttribute("reset").equals("true"))
		{
			// Create the form bean.
			Class classDefinition = baseForm.getClass();
			// Reflection keeps the same concrete form class, including any subclass configured for
			// this mapping. The fresh instance is used only for this request and not stored back
			// by Struts.
			baseForm = (SKUAddEditForm)classDefinition.newInstance();	
		}
		
		baseForm.initializeProperties(mapping,request);
		
		// Make the form available in the request.
		//
		request.setAttribute("skuAddEditForm",baseForm);
		

		
		// Both values come straight from the request each time, replacing any earlier value held
		// on the form.
		baseForm.setProductID(request.getParameter("productID"));
		baseForm.setParentIDField(request.getParameter("parentIDField"));

		
		// Fetch the product.
		//

		Product product = null;
	
		if (baseForm.getProductID() != null && baseForm.getProductID().length() > 0)
		{
			ProductProcessor productProcessor = (ProductProcessor)baseForm.getBusinessObjectFactory().createObject("productProcessorImplementer");
			Map parameters = new HashMap();
			parameters.put("productID",baseForm.getProductID());
			product = productProcessor.loadProductFromID(parameters);
			// Make the product available in the request.
			request.setAttribute("product",product);
		}
		
		
		
	
		// Fetch the complete list of Attributes and their Options.
		//	
		Collection attributes = null;
		
		if (baseForm.getProductID() != null && baseForm.getProductID().length() > 0)
		{
			ProductProcessor productProcessor = (ProductProcessor)baseForm.getBusinessObjectFactory().createObject("productProcessorImplementer");
			// A non-numeric productID throws NumberFormatException here; only a missing or empty
			// value falls through to the full attribute list.
			attributes = productProcessor.getAllAttributesAndOptions(Integer.parseInt(baseForm.getProductID()));
		}
		// If we don't have a ProductID then we're creating an SKU from scratch.
		else
		{
			AttributeProcessor attributeProcessor = (AttributeProcessor)baseForm.getBusinessObjectFactory().createObject("attributeProcessorImplementer");
			attributes = attributeProcessor.loadAllAttributes();
		}
		// Make the attribute collection available in the request.
		request.setAttribute("attributes",attributes);
		
		
		// Fetch the complete list of Product Names, Codes, and IDs
		//
		ProductProcessor productProcessor = (ProductProcessor)baseForm.getBusinessObjectFactory().createObject("productProcessorImplementer");
		Collection productNamesCodesIDs = productProcessor.loadAllProductNamesCodesIDs();
		// Make the productNamesCodesIDs collection available in the request.
		request.setAttribute("productNamesCodesIDs",productNamesCodesIDs);
		
		// The breadcrumb trail depends on whether the page was reached from a product's SKU list.
		if (request.getParameter("parentIDField") != null && request.getParameter("parentIDField").equals("productID"))
		{
			// Create the breadcrumb trail.
			Collection bcs = Arrays.asList(new String[] { "Home","Products","Product Details","SKUs","Add SKU" });	
		
			// Make the breadcrumb collection available in the request.
			request.setAttribute("breadcrumbs",bcs);
		}
		else
		{
			// Create the breadcrumb trail.
			Collection bcs = Arrays.asList(new String[] { "Home","SKUs","Add SKU" });	
		
			// Make the breadcrumb collection available in the request.
			request.setAttribute("breadcrumbs",bcs);
		}
		
		return mapping.findForward("success");
	}//end execute()
	
}
