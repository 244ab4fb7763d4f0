/*
 * Loads one discount into the add/edit form for display, matching first by ID and then by code. It
 * also loads the related product or SKU when the form names one. Request attributes are set for
 * the view: the loaded objects, an edit-permission flag, breadcrumbs and sub-navigation chosen by
 * whether a product, a SKU or neither is in context. The discount's properties are copied into the
 * form before splitValues runs, so the split works on the loaded values.
 */
package com.dalsara.commerce.administrator.product;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.product.Discount;
import com.dalsara.commerce.businessobjects.product.DiscountProcessor;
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
 * Finds an existing Discount to be edited (or add a DiscountRange) 
 **/

public class DiscountEditFormAction extends BaseAction
{
	static Log log = LogFactory.getLog(DiscountEditFormAction.class);
	
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
	throws Exception
	{
		if(log.isDebugEnabled())
			log.debug("Starting action.");

		//Get the form
		DiscountAddEditForm baseForm=(DiscountAddEditForm)form;
		
		//Initialize BO props.
		baseForm.initializeProperties(mapping,request);
		
		//Make a DiscountProcessor
		DiscountProcessor processor=(DiscountProcessor)baseForm.getBusinessObjectFactory().createObject("discountProcessorImplementer");

		//Get the form fields and make them the search criteria
		Discount discount = null;
		// Both lookups receive the whole form described as a map, not just the single ID or code
		// value.
		if(baseForm.getDiscountID() != null)
		{
			discount=(Discount)processor.loadDiscountFromID(PropertyUtils.describe(form));
		}
		// Lookup by code runs only when no discount was found by ID, whether because no ID was
		// given or because it matched nothing, so an ID match wins over a code match.
		if(discount == null && baseForm.getCode() != null)
		{
			discount=(Discount)processor.loadDiscountFromCode(PropertyUtils.describe(form));
		}
		
		//Set the props of the form to attributes..
		if(discount != null)
			BeanUtils.copyProperties(baseForm,discount);
	
		//Do the splits.
		baseForm.splitValues();
		
		//Make a BusinessObjectFactory
		BusinessObjectFactory bof = (BusinessObjectFactory)request.getAttribute("businessObjectFactory");
	
		//Make a ProductProcessor
		Product product=null;
		// A null or empty productID skips this lookup. Only a non-empty ID loads the product and
		// sets the "product" request attribute.
		if(baseForm.getProductID() != null && baseForm.getProductID().length() > 0)
		{
			ProductProcessor productProcessor=(ProductProcessor)bof.createObject(ProductProcessor.class);
			Map parameters=new HashMap();
			parameters.put("productID",baseForm.getProductID());
			product = (Product)productProcessor.loadProductFromID(parameters);
			request.setAttribute("product",product);
		}

		//Make a SKUProcessor
		SKU sku=null;
		// Same rule for the SKU: a non-empty skuID loads it and sets the "sku" attribute.
		if(baseForm.getSkuID() != null && baseForm.getSkuID().length() > 0)
		{
			SKUProcessor skuProcessor=(SKUProcessor)bof.createObject(SKUProcessor.class);
			Map parameters=new HashMap();
			parameters.put("skuID",baseForm.getSkuID());
			sku = (SKU)skuProcessor.loadSKUFromID(parameters);
			request.setAttribute("sku",sku);
		}

		//Set the permission in the request.
		if(!request.isUserInRole("superuser") && !request.isUserInRole("administrator") && !request.isUserInRole("discountEdit"))
		{
			// The flag is a string, and it is "false" only when the user holds none of the three
			// roles. For example, a user with only discountEdit gets "true".
			request.setAttribute("editPermission","false");
		}
		else
		{
			request.setAttribute("editPermission","true");
		}
		
		//Get the breadcrumbs and sub-navigation
		if(baseForm.getProductID() != null && baseForm.getProductID().length() > 0)
		{
			//Get the breadcrumbs and sub-navigation.
			Collection bcs=Arrays.asList(new String[] {"Home","Products","Product Details","Discounts","Discount Details"});
			// The product branch is tested first, so when both productID and skuID are set, the
			// product breadcrumbs are used.
			request.setAttribute("breadcrumbs",bcs);
			Collection childsn = Arrays.asList(new String[] {"Discount Details","Discount Ranges","Add Discount Range"});
			request.setAttribute("childSubNavigation",childsn);
			request.setAttribute("childSubNavigation",childsn);
		}
		else if(baseForm.getSkuID() != null && baseForm.getSkuID().length() > 0)
		{
			//Get the breadcrumbs and sub-navigation.
			Collection bcs=Arrays.asList(new String[] {"Home","SKUs","SKU Details","Discounts","Discount Details"});
			// Reached only when productID is null or empty and a SKU ID is present.
			request.setAttribute("breadcrumbs",bcs);
			Collection childsn = Arrays.asList(new String[] {"Discount Details","Discount Ranges","Add Discount Range"});
			request.setAttribute("childSubNavigation",childsn);
		}
		else
		{
			//Get the breadcrumbs and sub-navigation.
			Collection bcs=Arrays.asList(new String[] {"Home","Discounts","Discount Details"});
			// With neither parent, only the short breadcrumb trail is set and no
			// childSubNavigation attribute is added.
			request.setAttribute("breadcrumbs",bcs);
		}
		
		// This is null when neither lookup matched, and then the form was not filled from a
		// discount.
		request.setAttribute("discount",discount);
		// The form is also stored under this explicit name, so the view can read it directly.
		request.setAttribute("discountAddEditForm",baseForm);

		return mapping.findForward("success");
	}
}
