package com.dalsara.commerce.administrator.product;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.product.AttributeProcessor;
import com.dalsara.commerce.businessobjects.product.Discount;
import com.dalsara.commerce.businessobjects.product.DiscountProcessor;
import com.dalsara.commerce.businessobjects.product.Product;
import com.dalsara.commerce.businessobjects.product.ProductProcessor;
import com.dalsara.commerce.businessobjects.product.SKU;
import com.dalsara.commerce.businessobjects.product.SKUProcessor;
import com.dalsara.commerce.businessobjects.shipping.ShippingRule;
import com.dalsara.commerce.businessobjects.shipping.ShippingRuleProcessor;
import com.dalsara.commerce.customer.core.BaseAction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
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
 * Retrieves the list of SKUs.
 */		
public class SKUAction extends BaseAction {

	static Log log = LogFactory.getLog(SKUAction.class);
	
	/**
	 * Retrieves the list of SKUs.
	 * 
	 * @param mapping The <code>ActionMapping</code> used to select this instance
	 * @param form The optional <code>ActionForm</code> bean for this request 
     * (if any)
	 * @param request The HTTP request we are processing
	 * @param response The HTTP response we are creating
	 * @return The action redirection message
	 * @throws Exception Generic exception
	 */
	public ActionForward execute( ActionMapping mapping, ActionForm form,
    	HttpServletRequest request, HttpServletResponse response ) throws Exception {
	
		if ( log.isDebugEnabled() ) {
			log.debug( "Starting action." );
		}

		// retrieve the base form object
		SKUForm baseForm = (SKUForm) form;
        // make sure the properties are set
        baseForm.setProperties( request );
		// set the base form object into the request
		request.setAttribute( "mainForm", baseForm );
		// get the Business Object Factory
		BusinessObjectFactory bof = (BusinessObjectFactory) 
            request.getAttribute( "businessObjectFactory" );
		// create the processor instance
        SKUProcessor processor = bof.createObject( SKUProcessor.class );
		// load the item objects and the item count
		Map skusAndCount = processor.loadSKUsAndCount( 
            PropertyUtils.describe( baseForm ) );
		// we need to retrieve the parent product if any
		Product product = null;
		// The product, discount and shipping rule IDs are each skipped when null or empty, so a
		// list with no parent loads none of them and sets no matching request attribute.
		if ( baseForm.getProductID() != null && baseForm.getProductID().length() > 0 ) {
			// create the processor instance
	        ProductProcessor productProcessor = bof.createObject( ProductProcessor.class );
			// initialize the load parameters
			Map parameters = new HashMap();
			parameters.put( "productID", baseForm.getProductID() );
			// load the product
			product = productProcessor.loadProductFromID( parameters );
            request.setAttribute( "product", product );
		}
		
		// we need to retrieve the parent discount if any
		Discount discount = null;
		if ( baseForm.getDiscountID() != null && baseForm.getDiscountID().length() > 0 ) {
			// create the processor instance
	        DiscountProcessor discountProcessor = bof.createObject( DiscountProcessor.class );
			// initialize the load parameters
			Map parameters = new HashMap();
			parameters.put( "discountID", baseForm.getDiscountID() );
			// load the discount
			discount = discountProcessor.loadDiscountFromID( parameters );
            request.setAttribute( "discount", discount );
		}
		
		// we need to retrieve the parent shipping rule if any
		ShippingRule shippingRule = null;
		if ( baseForm.getShippingRuleID() != null && baseForm.getShippingRuleID().length() > 0 ) {
			// create the processor instance
			ShippingRuleProcessor shippingRuleProcessor = 
                bof.createObject( ShippingRuleProcessor.class );
			// initialize the load parameters
			Map parameters = new HashMap();
			parameters.put( "shippingRuleID", baseForm.getShippingRuleID() );
			// load the shipping Rule
			shippingRule = shippingRuleProcessor.loadShippingRuleFromID( parameters );
            request.setAttribute( "shippingRule", shippingRule );
		}
		
		// create a product processor to load each SKU's product
		ProductProcessor productProcessor = 
            bof.createObject( ProductProcessor.class );
		
		// retrieve an attributes helper processor
		AttributeProcessor attributeProcessor = 
		    bof.createObject( AttributeProcessor.class );

		// get the collection of items
		Collection items = (Collection) skusAndCount.get( "items" );

		// update each item in the collection to add the attribute options
		Collection newItems = new ArrayList();
        SKU sku = null;
		for (Iterator i = items.iterator(); i.hasNext(); ) {

			// The SKU is copied into an SKUAddEditForm only so mergeAttributeOptions can work out
			// attributeOption1 to 5, which are then added to the display map.
			sku = (SKU) i.next();

			// let's get the attribute options
            SKUAddEditForm skuForm = new SKUAddEditForm();
            BeanUtils.copyProperties( skuForm, sku );
            skuForm.mergeAttributeOptions();
			
			// Each SKU becomes a property map so the product and attribute objects can be added
			// under extra keys that the SKU bean does not have.
			Map item = PropertyUtils.describe( sku );
			item.put( "attributeOption1", skuForm.getAttributeOption1() );
			item.put( "attributeOption2", skuForm.getAttributeOption2() );
			item.put( "attributeOption3", skuForm.getAttributeOption3() );
			item.put( "attributeOption4", skuForm.getAttributeOption4() );
			item.put( "attributeOption5", skuForm.getAttributeOption5() );

			// TODO: Retrieve all these attributes in one collection rather than
			// 		through multiple DTO retrievals
			// load associated Product if needed
			if ( sku.getProductID() != null &&
			     sku.getProductID().intValue() != 0 ) {
				// Product and attribute lookups run only for IDs that are neither null nor zero,
				// so a SKU with no product or attribute has no "product" or "attributeN" key in
				// its map.
				Map parameters = new HashMap();
				parameters.put( "productID", sku.getProductID() );
				item.put( "product", productProcessor.loadProductFromID( parameters ) );
			}
			// load associated attributes if needed
			if ( sku.getAttributeID1() != null &&
			     sku.getAttributeID1().intValue() != 0 ) {
				Map parameters = new HashMap();
				parameters.put( "attributeID", sku.getAttributeID1() );
				item.put( "attribute1", attributeProcessor.loadAttributeFromID( parameters ) );
			}
			if ( sku.getAttributeID2() != null &&
			     sku.getAttributeID2().intValue() != 0 ) {
				Map parameters = new HashMap();
				parameters.put( "attributeID", sku.getAttributeID2() );
				item.put( "attribute2", attributeProcessor.loadAttributeFromID( parameters ) );
			}
			if ( sku.getAttributeID3() != null &&
			     sku.getAttributeID3().intValue() != 0 ) {
				Map parameters = new HashMap();
				parameters.put( "attributeID", sku.getAttributeID3() );
				item.put( "attribute3", attributeProcessor.loadAttributeFromID( parameters ) );
			}
			if ( sku.getAttributeID4() != null &&
			     sku.getAttributeID4().intValue() != 0 ) {
				Map parameters = new HashMap();
				parameters.put( "attributeID", sku.getAttributeID4() );
				item.put( "attribute4", attributeProcessor.loadAttributeFromID( parameters ) );
			}
			if ( sku.getAttributeID5() != null &&
			     sku.getAttributeID5().intValue() != 0 ) {
				Map parameters = new HashMap();
				parameters.put( "attributeID", sku.getAttributeID5() );
				item.put( "attribute5", attributeProcessor.loadAttributeFromID( parameters ) );
			}
			
			// add it to the collection
			newItems.add( item );
			
		}
	
		// set the collection of items into the request under both keys
		request.setAttribute( "skus", newItems );
		// The list is set under both "skus" and "itemCollection" so either name can find it.
		request.setAttribute( "itemCollection", newItems );
		
		// special handling in case of XML API call - we want to return the 
		// original DTO Collection rather than the "decorated" collection 
		// generated here for display purposes. 
		if ( request.getAttribute( "isApiRequest" ) != null &&
		     (Boolean) request.getAttribute( "isApiRequest" ) ) {
			// set it under both keys as well
			request.setAttribute( "skus", items );
	        // API requests get back the plain SKU collection in place of the decorated maps, under
	        // the same two keys; a missing isApiRequest attribute counts as false.
	        request.setAttribute( "itemCollection", items );
		}
		
		// set the item count into the request
		request.setAttribute( "itemCount", skusAndCount.get( "itemCount" ) );
		
		// set the assigned items map into the request in case we have parents
		request.setAttribute( "assignedItems", skusAndCount.get( "assignedItems" ) );
		
		// let's check the edit permission
		if ( request.isUserInRole( "superuser" ) || request.isUserInRole( "administrator" ) ||
		     request.isUserInRole( "skuEdit" ) ) {
			// superuser, administrator and skuEdit all grant edit rights; any other user gets
			// "false" and edit mode is also switched off on the form.
			request.setAttribute( "editPermission", "true" );
		}
		else {
			request.setAttribute( "editPermission", "false" );
			// set the page for edit off
			baseForm.setEditMode( "false" );
		}
		
		// let's set the breadcrumbs
		Collection bcs = null;
		// The breadcrumb path follows the first parent present, checked in the order product,
		// discount, shipping rule; with none it is just Home then SKUs.
		if ( baseForm.getProductID() != null && baseForm.getProductID().length() > 0 ) {
			bcs = java.util.Arrays.asList( new String[] { "Home", "Products", "Product Details", "SKUs" } );
			request.setAttribute( "breadcrumbs", bcs );
		}
		else if ( baseForm.getDiscountID() != null && baseForm.getDiscountID().length() > 0 ) {
			bcs = java.util.Arrays.asList( new String[] { "Home", "Discounts", "Discount Details", "SKUs" } );
			request.setAttribute( "breadcrumbs", bcs );
		}
		else if ( baseForm.getShippingRuleID() != null && baseForm.getShippingRuleID().length() > 0 ) {
			bcs = java.util.Arrays.asList( new String[] { "Home", "Shipping Rules", "Shipping Rule Details", "SKUs" } );
			request.setAttribute( "breadcrumbs", bcs );
		}
		else {
			// no parent define, default bc path
			bcs = java.util.Arrays.asList( new String[] { "Home", "SKUs" } );
			request.setAttribute( "breadcrumbs", bcs );
		}
				
		// special processing for print and Excel modes
		if ( baseForm.getOutputMode().equals( "print" ) ) {
			// set the flag to inform the screen we're in Print mode
			request.setAttribute( "outputMode", "print" );
			// reset the view mode
			baseForm.setOutputMode( "screen" );
			// The output mode goes back to "screen" before forwarding, so the print or Excel
			// layout is used for this response only and the next plain request shows the normal
			// page.
			return mapping.findForward( "successSimpleLayout" );
		}
        else if ( baseForm.getOutputMode().equals( "excel" ) ) {
			// set the flag to inform the screen we're in Excel mode
            request.setAttribute( "outputMode", "excel" );
			// reset the view mode
			baseForm.setOutputMode( "screen" );
			// set the headers to send the response back to the browser as an 
            // Excel spreadsheet
			response.setHeader( "Content-Type", "application/vnd.ms-excel" );
			// These headers make the browser save the simple layout as skus.xls instead of showing
			// it.
			response.setHeader( "Content-Disposition", "attachment; filename=skus.xls" );
			return mapping.findForward( "successSimpleLayout" );
        }
		else {
			// forward to the success results
			return mapping.findForward( "success" );
		}
		
	}

}
