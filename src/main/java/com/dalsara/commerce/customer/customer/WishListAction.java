package com.dalsara.commerce.customer.customer;

import com.dalsara.commerce.businessobjects.core.Settings;
import com.dalsara.commerce.businessobjects.customer.CustomerWishList;
import com.dalsara.commerce.businessobjects.customer.CustomerWishListProcessor;
import com.dalsara.commerce.businessobjects.customer.CustomerWishListProduct;
import com.dalsara.commerce.businessobjects.product.ProductList;
import com.dalsara.commerce.businessobjects.product.ProductProcessor;
import com.dalsara.commerce.customer.core.BaseAction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * Shows one wish list, a page of its products at a time, to a request that presents the list ID
 * with its matching check value.
 */
public class WishListAction extends BaseAction {

	// ==========================================================
	// Class Data
	/**
	 * A Log object for this class.
	 */
	static Log log = LogFactory.getLog(WishListAction.class);

	// ==========================================================
	// Public Methods
	/**
	 * Loads data needed to display the customer wish list page.
	 * 
	 * @param mapping  the ActionMapping used to select this instance
	 * @param form  the ActionForm containing the data
	 * @param request  the HttpServletRequest we are processing
	 * @param response  the HttpServletResponse we are creating
	 * 
	 * @return destination to go to after this action runs
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		if (log.isInfoEnabled()) {
			log.info("Starting action.");
		}
		
		// Retrieve the parameters
		WishListForm baseForm = (WishListForm)form;

  		Settings settings = (Settings)servlet.getServletContext().getAttribute("settings");
		
		// Wish Lists have to be enabled
		String allowCustomerWishLists = settings.getValue("allowCustomerWishLists");
		// Wish lists count as enabled only when allowCustomerWishLists is exactly "1". Null or any
		// other value goes to the failure forward.
		if ((allowCustomerWishLists != null) && (allowCustomerWishLists.equals("1"))) {
			
			CustomerWishListProcessor customerWishListProcessor = (CustomerWishListProcessor)baseForm.getBusinessObjectFactory().createObject("customerWishListProcessorImplementer");
		
			// Lookup the Wish List
			CustomerWishList customerWishList = null;

			int wishID = 0;
			// A null or non-numeric wishID falls back to 0, which skips the lookup and ends in the
			// not-found branch.
			try {
				wishID = Integer.parseInt(baseForm.getWishID());
			} catch (java.lang.NumberFormatException nfe) {
		        wishID = 0;
		    }
			
			if (wishID > 0) {
				
				// Load the CustomerWishList
	   			Map parameters = new HashMap();
		        parameters.put("customerWishListID", new Integer(wishID));
		        customerWishList = customerWishListProcessor.loadCustomerWishListFromID(parameters);
			}
		
			// Verify the CustomerWishList exists, and that the "check" matches up to ensure they got here from the system and not a guessed area.
			if ((customerWishList != null) && (customerWishList.getCustomerWishListID() != 0) && (baseForm.getCheck() != null) && (baseForm.getCheck().equals(customerWishListProcessor.computeCheck(customerWishList)))) {
	
				// Reached only when the list loaded, has a non-zero ID, and the submitted check
				// equals computeCheck for it. Any other case, including a null check, shows
				// wishListNotFound.
				String itemsPerPage = baseForm.getSettings().getValue("wishListPageSize");
				if (log.isDebugEnabled()) {
					log.debug("itemsPerPage: " + itemsPerPage);
				}
				// A missing or non-numeric wishListPageSize is not caught here, and the exception
				// leaves execute.
				customerWishList.setItemsPerPage(Integer.parseInt(itemsPerPage));

				// Determine if first row should have passed in value, or setFirstRow to 1.
				int firstRow = 1;
				// firstRow is 1-based. An absent or non-numeric value starts at the first product.
				try {
					firstRow = Integer.parseInt(baseForm.getFirstRow());
				} catch (java.lang.NumberFormatException nfe) {
					firstRow = 1;
				}
				customerWishList.setFirstRow(firstRow);

				// ***** Start Pagination *****
				// Go through CustomerWishListProducts and determine which ones will be shown on this results page
				// per the paging settings used.
				
				// We need a new collection of products to just send the paginated data.
				Collection products = new ArrayList();
				
		        // count is each product's 1-based position and counted the number already taken.
		        // With firstRow 11 and 10 per page over 25 products, positions 11 to 20 are kept.
		        // A firstRow of 0 or less behaves like 1.
		        Iterator i = customerWishList.getCustomerWishListProducts().iterator();
		        int count = 1;
		        int counted = 0;
		        while (i.hasNext()) {
		        	CustomerWishListProduct customerProductListProduct = (CustomerWishListProduct)i.next();
		          
		        	// Add to collection while account is within boundaries
		        	if ((count >= firstRow) && (counted < customerWishList.getItemsPerPage())) {
		        		products.add(customerProductListProduct.getProduct());
		        		counted = counted + 1;
		        	}
		        	count = count + 1;
		        }
		        // itemCount holds the total across all pages, while products holds only the
		        // current page.
		        customerWishList.setItemCount(customerWishList.getCustomerWishListProducts().size());
				// ***** End of Pagination *****
				
				// Re-add items to the product collection that was paginated
				// We use a ProductList object type as an easy way to apply formatter to the Product collection.
				ProductList productList = (ProductList)baseForm.getBusinessObjectFactory().createObject("productListImplementer");
				productList.setProductListType(5);	// Wish List
				productList.setCustomerWishListID(customerWishList.getCustomerWishListID());
				productList.setItemsPerPage(customerWishList.getItemsPerPage());
				productList.setFirstRow(customerWishList.getFirstRow());
				productList.setItemCount(customerWishList.getItemCount());
				productList.setProductListCollection(products);
				productList.addFormatting(baseForm.getUser().getLocale(), baseForm.getSettings().getValue("currencyCode"));
				
				// The collection read back after addFormatting replaces the wish list's own
				// collection.
				customerWishList.setProductListCollection(productList.getProductListCollection());
				
				// Get atribute only skus
				ProductProcessor productProcessor = (ProductProcessor)baseForm.getBusinessObjectFactory().createObject("productProcessorImplementer");
				
				String trackInventory = baseForm.getSettings().getValue("trackInventory");
				String applyDiscounts = baseForm.getSettings().getValue("applyDiscounts");
				
				// Attribute-only SKU data is loaded only when inventory tracking or discounts are
				// set to "1".
				if (((trackInventory != null) && (trackInventory.equals("1"))) || ((applyDiscounts != null) && (applyDiscounts.equals("1")))) {
					Map attributeSKUs =  productProcessor.loadAttributeSKUs();
					if (log.isDebugEnabled()) {
						log.debug("Atribute-only skus: " + attributeSKUs);
					}
					request.setAttribute("attributeSKUs", attributeSKUs);
					
					Collection attributeSKUCollection = productProcessor.loadAttributeSKUCollection();
					request.setAttribute("attributeSKUCollection", attributeSKUCollection);
				}
				
				request.setAttribute("customerWishList", customerWishList);

				// These are the lists of the wish list's owner, who need not be the current user.
				request.setAttribute("customerWishLists", customerWishList.getCustomer().getCustomerWishLists());
				
				// Set HTML Head values
				if (customerWishList.getName() != null) {
					// The non-greedy pattern removes each tag separately, so "<b>Gifts</b> 2"
					// becomes "Gifts 2". The result is appended after " - " to the existing title,
					// and an empty result leaves the title unchanged.
					String subTitle = customerWishList.getName().replaceAll("\\<.*?>","");
					if (subTitle.length() > 0) {
						request.setAttribute("htmlHeadTitle", request.getAttribute("htmlHeadTitle") + " - " + subTitle);
					}
				}
				
				if (customerWishList.getDescription() != null) {
					// The stripped description replaces the head description outright. An empty
					// result is ignored.
					String desc = customerWishList.getDescription().replaceAll("\\<.*?>","");
					if (desc.length() > 0) {
						request.setAttribute("htmlHeadDescription", desc);
					}
				}

				return (mapping.findForward("success"));
			} else {
				
				// The wish list wasn't found.
				baseForm.getErrors().add(org.apache.struts.action.ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.wishListNotFound"));

				saveErrors(baseForm.getRequest(), baseForm.getErrors());

				if (log.isInfoEnabled() && (!baseForm.getErrors().isEmpty())) {
					log.info("Validation error(s): " + baseForm.getErrors().toString());
				}
				return (mapping.findForward("failure"));
			}
		} else {
			// Wish Lists not allowed
			baseForm.getErrors().add(org.apache.struts.action.ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.wishListsNotAllowed"));

			saveErrors(baseForm.getRequest(), baseForm.getErrors());

			if (log.isInfoEnabled() && (!baseForm.getErrors().isEmpty())) {
				log.info("Validation error(s): " + baseForm.getErrors().toString());
			}
			return (mapping.findForward("failure"));
		}
	}
}
