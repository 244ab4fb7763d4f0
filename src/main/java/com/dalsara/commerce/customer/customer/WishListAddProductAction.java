/*
 * Handles a request to put one product on the signed-in customer's wish list, and returns the
 * Struts forward notLoggedIn, failure or success. While holding the HTTP session's lock, it checks
 * in turn that a customer is signed in, that the site setting allows wish lists, that the product
 * code resolves to an active product, and that the product's own setting does not forbid wish
 * lists. It then fetches the wish list through a processor built by the form's business object
 * factory and enforces the per-list product limit from settings. If every check passes, it hands
 * the product to the processor to add; each failed check queues one global message and stops.
 */
package com.dalsara.commerce.customer.customer;

import com.dalsara.commerce.businessobjects.core.Settings;
import com.dalsara.commerce.businessobjects.customer.CustomerWishList;
import com.dalsara.commerce.businessobjects.customer.CustomerWishListProcessor;
import com.dalsara.commerce.businessobjects.product.Product;
import com.dalsara.commerce.businessobjects.product.ProductProcessor;
import com.dalsara.commerce.businessobjects.product.ProductSetting;
import com.dalsara.commerce.customer.core.BaseAction;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * Adds a product to a wish list.
 */
public class WishListAddProductAction extends BaseAction {
	
	static Log log = LogFactory.getLog(WishListAddProductAction.class);
	
	/**
	 * Adds a product to a wish list.
	 */
	public ActionForward execute(ActionMapping mapping,
	                             ActionForm form,
	                             HttpServletRequest request,
	                             HttpServletResponse response) throws Exception {
		
		if (log.isInfoEnabled()) log.info("Starting action.");
		
		// Get base form
		WishListForm baseForm = (WishListForm) form;
		
		// Lock the session
		synchronized (request.getSession()) {
			
			// Set the originating request
			request.setAttribute("originalRequest", request.getRequestURI() + "?productCode=" + baseForm.getProductCode() + "&customerWishListID=" + baseForm.getCustomerWishListID());
			
			// If user is not logged in, then forward them to log in page
			if (baseForm.getUser().getCustomer() == null) {
				// The originalRequest attribute, built just above from the URI, product code and
				// wish list id, is already set when this forward is taken. Unlike the later
				// checks, this one queues an informational message rather than an error, and saves
				// it on the servlet request directly.
				baseForm.getMessages().add("org.apache.struts.action.GLOBAL_MESSAGE", new ActionMessage("messages.wishListMustBeLoggedIn"));
				saveMessages(request, baseForm.getMessages());
				if (log.isInfoEnabled() && !baseForm.getMessages().isEmpty()) log.info("Validation error(s): " + baseForm.getMessages().toString());
				return mapping.findForward("notLoggedIn");
			}
			
			// Get the settings
			Settings settings = (Settings) servlet.getServletContext().getAttribute("settings");
			
			// Stop if customer wish lists are disabled
			String allowCustomerWishLists = settings.getValue("allowCustomerWishLists");
			// Only the exact string 1 enables wish lists, so a missing setting, 0, true, or 1 with
			// spaces all lead to failure.
			if (allowCustomerWishLists == null || !allowCustomerWishLists.equals("1")) {
				baseForm.getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE", new ActionMessage("errors.wishListsNotAllowed"));
				saveErrors(baseForm.getRequest(), baseForm.getErrors());
				if (log.isInfoEnabled() && !baseForm.getErrors().isEmpty()) log.info("Validation error(s): " + baseForm.getErrors().toString());
				return mapping.findForward("failure");
			}
			
			// Load the product
			if (log.isInfoEnabled()) log.info("Loading the product.");
			ProductProcessor productProcessor = (ProductProcessor) baseForm.getBusinessObjectFactory().createObject("productProcessorImplementer");
			Product product = baseForm.getBusinessObjectFactory().createObject(Product.class);
			product.setCode(baseForm.getProductCode());
			product = productProcessor.getProductFromCode(product);
			// The lookup takes a product carrying only the code and returns the product used from
			// here on. A product ID of 0 counts as not found, an inactive product is rejected the
			// same way, and the code is shown in the error.
			if (product.getProductID() == 0 || product.getIsActive() == false) {
				baseForm.getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE", new ActionMessage("errors.productNotFound", product.getCode()));
				saveErrors(baseForm.getRequest(), baseForm.getErrors());
				if (log.isInfoEnabled() && !baseForm.getErrors().isEmpty()) log.info("Validation error(s): " + baseForm.getErrors().toString());
				return mapping.findForward("failure");
			}
			
			// If product settings to disable customer wish lists, then stop
			if (log.isInfoEnabled()) log.info("Checking the product settings.");
			// A product setting can only turn wish lists off. A stored value of 0 stops here,
			// while any other value, or no entry at all, leaves the site setting in charge.
			Map productSettings = product.getProductSettings();
			if (productSettings != null && !productSettings.isEmpty()) {
				if (productSettings.containsKey("allowCustomerWishLists") && productSettings.get("allowCustomerWishLists") != null) {
					ProductSetting productSetting = (ProductSetting) productSettings.get("allowCustomerWishLists");
					if (productSetting.getValue().equals("0")) {
						baseForm.getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE", new ActionMessage("errors.wishListsProductNotAllowed"));
						saveErrors(baseForm.getRequest(), baseForm.getErrors());
						if (log.isInfoEnabled() && !baseForm.getErrors().isEmpty()) log.info("Validation error(s): " + baseForm.getErrors().toString());
						return mapping.findForward("failure");
					}
				}
			}
			
			// Load the wish list
			if (log.isInfoEnabled()) log.info("Finding the wish list.");
			CustomerWishListProcessor customerWishListProcessor = (CustomerWishListProcessor) baseForm.getBusinessObjectFactory().createObject("customerWishListProcessorImplementer");
			// PropertyUtils.describe copies every readable form property into a map keyed by
			// property name. The localized default name and description then overwrite any name
			// and description keys before the processor is called with true; the edit-form action
			// passes false to the same call.
			Map properties = PropertyUtils.describe(baseForm);
			String wishListDefaultName = baseForm.getMessage("customer", "wishList.defaultName", null);
			String wishListDefaultDescription = baseForm.getMessage("customer", "wishList.defaultDescription", null);
			properties.put("name", wishListDefaultName);
			properties.put("description", wishListDefaultDescription);
			CustomerWishList customerWishList = customerWishListProcessor.customerGetWishList(properties, true);
			// The attribute is set before the null check, so a failure forward sees it as null.
			baseForm.getRequest().setAttribute("customerWishList", customerWishList);
			if (customerWishList == null) {
				baseForm.getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE", new ActionMessage("errors.wishListNotFound"));
				saveErrors(baseForm.getRequest(), baseForm.getErrors());
				if (log.isInfoEnabled() && !baseForm.getErrors().isEmpty()) log.info("Validation error(s): " + baseForm.getErrors().toString());
				return mapping.findForward("failure");
			}
			
			// Add product to wish list
			if (log.isInfoEnabled()) log.info("Adding the product to the wish list.");
			// An empty LinkedHashSet replaces a missing product set so that the size check below
			// can run, and it keeps products in insertion order.
			if (customerWishList.getCustomerWishListProducts() == null) {
				Set customerWishListProducts = new LinkedHashSet();
				customerWishList.setCustomerWishListProducts(customerWishListProducts);
			}
			
			// Stop if maximum is exceeded
			int maxProductsPerWishLists = 0;
			// If the setting is absent or not an integer, the exception is logged and the limit
			// stays 0, which makes the check below refuse every add.
			try {
				String maxProductsPerWishListsString = settings.getValue("maxProductsPerWishLists");
				maxProductsPerWishLists = Integer.parseInt(maxProductsPerWishListsString);
			} catch (Exception e) {
				log.error(e.toString(), e);
			}
			// The check runs before the add. With a limit of 20, a list holding 19 products
			// accepts one more and a list holding 20 is refused, so the list can reach the limit
			// through this action but never pass it.
			if (maxProductsPerWishLists <= customerWishList.getCustomerWishListProducts().size()) {
				baseForm.getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE", new ActionMessage("errors.wishListsMaxProducts"));
				saveErrors(baseForm.getRequest(), baseForm.getErrors());
				if (log.isInfoEnabled() && !baseForm.getErrors().isEmpty()) log.info("Validation error(s): " + baseForm.getErrors().toString());
				return mapping.findForward("failure");
			}
			
			// Add product
			customerWishListProcessor.customerAddProductToWishList(customerWishList, product);
			
			// Save the message
			baseForm.getMessages().add("org.apache.struts.action.GLOBAL_MESSAGE", new ActionMessage("messages.wishListProductAdded"));
			// saveMessages stores the queued messages under the Struts messages key of the form's
			// request, where the forwarded page can read them.
			saveMessages(baseForm.getRequest(), baseForm.getMessages());
			
			// Success
			return mapping.findForward("success");
			
		}
		
	}
	
}
