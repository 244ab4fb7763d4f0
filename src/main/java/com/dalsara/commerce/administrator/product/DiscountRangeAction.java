package com.dalsara.commerce.administrator.product;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.product.Discount;
import com.dalsara.commerce.businessobjects.product.DiscountProcessor;
import com.dalsara.commerce.businessobjects.product.DiscountRangeProcessor;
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

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Controller class. Used to extract Business Object using the Business Object
 * Factory. Used to process flow of the page and redirect to the next page
 * appropriately.
 * 
 */
public class DiscountRangeAction extends BaseAction {

	/**
	 * Reference to commons-logging.
	 */
	static Log log = LogFactory.getLog(DiscountRangeAction.class);

	/**
	 * This is the main method of the action. It processes the action and
	 * returns an ActionForward that points to the page that is to be viewed by
	 * the user.
	 * 
	 * @param mapping -
	 *            The Struts mapping object for this object.
	 * @param form -
	 *            The Struts form object for this object.
	 * @param request -
	 *            The current page request.
	 * @param response -
	 *            The Response object for the current page request.
	 * @return ActionForward - The ActionForward to point to the next page.
	 * @throws Exception -
	 *             Any exceptions that occur during the execution of this method.
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {

		if (log.isDebugEnabled()) {
			log.debug("Starting action.");
		}

		// Make sure the form is the right type.
		DiscountRangeForm baseForm = (DiscountRangeForm) form;

		// set form properties.
		baseForm.setProperties(request);

		// Set the form onto the request.
		request.setAttribute("mainForm", baseForm);

		// Make sure the add form is available, creating a new one when it is
		// missing or a reset was requested.
		DiscountRangeAddEditForm addForm = (DiscountRangeAddEditForm) request
				.getAttribute("discountRangeAddEditForm");
		// The add form already on the request is reused unless reset is "true".
		// DiscountRangeAddAction sets that after a successful add, so the add form comes back
		// blank instead of showing the record just entered.
		if (addForm == null
				|| (request.getAttribute("reset") != null
				&& request.getAttribute("reset").equals("true")))
			addForm = new DiscountRangeAddEditForm();

		// Initialization runs on both a new form and a reused one.
		addForm.initializeProperties(mapping, request);
		//Set the DiscountRange form onto the request.
		request.setAttribute("discountRangeAddEditForm", addForm);

		// Create a reference to the business object factory by getting it from
		// the request.
		BusinessObjectFactory bof = (BusinessObjectFactory) request
				.getAttribute("businessObjectFactory");

		// Create a reference to the DiscountRangeProcessor.
		DiscountRangeProcessor processor = bof
				.createObject(DiscountRangeProcessor.class);

		// Map to hold the result of the load method.
		Map itemsAndCount = processor.loadDiscountRangesAndCount(PropertyUtils
				.describe(baseForm));

		//Set the items and count attributes on the request.
		request.setAttribute("options", itemsAndCount.get("items"));
		// options and itemCollection point to the same collection.
		request.setAttribute("itemCollection", itemsAndCount.get("items"));
		request.setAttribute("itemCount", itemsAndCount.get("itemCount"));
		request
				.setAttribute("assignedItems", itemsAndCount
						.get("assignedItems"));

		Product product = null;
		if (baseForm.getProductID() != null
				&& baseForm.getProductID().length() > 0) {
			// Create a reference to the ProductProcessor.
			ProductProcessor productProcessor = bof
					.createObject(ProductProcessor.class);

			// Map to hold the load parameter.
			Map parameters = new HashMap();
			parameters.put("productID", baseForm.getProductID());

			// Load the product.
			product = productProcessor.loadProductFromID(parameters);

			// Load the product into the product attribute.
			request.setAttribute("product", product);
		}

		SKU sku = null;
		if (baseForm.getSkuID() != null && baseForm.getSkuID().length() > 0) {
			// Create a reference to the SKUProcessor.
			SKUProcessor skuProcessor = bof
					.createObject(SKUProcessor.class);

			// Map to hold the load parameter.
			Map parameters = new HashMap();
			parameters.put("skuID", baseForm.getSkuID());

			// Load the sku.
			sku = skuProcessor.loadSKUFromID(parameters);

			// Load the sku into the sku attribute.
			request.setAttribute("sku", sku);

		}
		
		Discount discount = null;
		// Here the discount ID is a single String, unlike the per-record arrays of DiscountForm.
		// An empty value skips the load and leaves no discount attribute.
		if (baseForm.getDiscountID() != null && baseForm.getDiscountID().length() > 0) {
			// Create a reference to the DiscountProcessor.
			DiscountProcessor discountProcessor = bof
					.createObject(DiscountProcessor.class);

			// Map to hold the load parameter.
			Map parameters = new HashMap();
			parameters.put("discountID", baseForm.getDiscountID());

			// Load the discount.
			discount = discountProcessor.loadDiscountFromID(parameters);

			// Load the discount into the discount attribute.
			request.setAttribute("discount", discount);

		}

		//Set whether the user has edit permission.
		if (request.isUserInRole("superuser")
				|| request.isUserInRole("administrator")
				|| request.isUserInRole("discountEdit")) {
			request.setAttribute("editPermission", "true");
		} else {
			request.setAttribute("editPermission", "false");
			// Without one of the three roles, edit mode is forced off on the form as well as
			// flagged on the request.
			baseForm.setEditMode("false");
		}

		// The breadcrumb trail follows whichever parent ID is present, with productID winning over
		// skuID. The child sub-navigation is set only when there is a product or SKU parent.
		if (baseForm.getProductID() != null
				&& baseForm.getProductID().length() > 0) {
			Collection bcs = Arrays.asList("Home", "Products", "Product Details", "Discounts", "Discount Details", "Discount Ranges");
			request.setAttribute("breadcrumbs", bcs);
			Collection childsn = Arrays.asList("Discount Details", "Discount Ranges", "Add Discount Range");
			request.setAttribute("childSubNavigation", childsn);
		} else if (baseForm.getSkuID() != null && baseForm.getSkuID().length() > 0) {
			Collection bcs = Arrays.asList("Home", "SKUs", "SKU Details", "Discounts", "Discount Details", "Discount Ranges");
			request.setAttribute("breadcrumbs", bcs);
			Collection childsn = Arrays.asList("Discount Details", "Discount Ranges", "Add Discount Range");
			request.setAttribute("childSubNavigation", childsn);
		} else {
			Collection bcs = Arrays.asList("Home", "Discounts", "Discount Details", "Discount Ranges");
			request.setAttribute("breadcrumbs", bcs);
		}
		
		if (baseForm.getOutputMode().equals("print")) {
			//Returns the simple print version of the page. 
			request.setAttribute("outputMode", "print");
			// Reset to screen so a reused form instance falls back to the normal layout on its
			// next use. The request attribute still carries print for this response.
			baseForm.setOutputMode("screen");
			return mapping.findForward("successSimpleLayout");
		}
		
		if (baseForm.getOutputMode().equals("excel")) {
			//Returns the Excel version of the page. 
			request.setAttribute("outputMode", "excel");
			baseForm.setOutputMode("screen");
			// The Excel output shares the simple layout with print and is told apart by the
			// outputMode attribute. The download name is always options.xls.
			response.setHeader("Content-Type", "application/vnd.ms-excel");
			response.setHeader("Content-Disposition", "attachment; filename=options.xls");
			return mapping.findForward("successSimpleLayout");
		}
		
		return mapping.findForward("success");
	}
}
