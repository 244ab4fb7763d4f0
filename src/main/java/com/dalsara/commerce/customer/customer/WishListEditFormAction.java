/*
 * Prepares the page for editing a wish list by loading the list and filling the add/edit form and
 * request attributes from it. Before taking the session lock, it attaches the servlet to the form
 * and initializes the form's properties from the mapping and request. Inside the lock it runs the
 * same signed-in and site-setting checks as the other wish list actions. It then fetches the wish
 * list with the processor's get call, passing false as the second argument, and a null result ends
 * in failure with a not-found error. On success it copies the wish list's properties onto the form
 * and puts the list, its products, the form and a paging start on the request.
 */
package com.dalsara.commerce.customer.customer;

import com.dalsara.commerce.businessobjects.core.Settings;
import com.dalsara.commerce.businessobjects.customer.CustomerWishList;
import com.dalsara.commerce.businessobjects.customer.CustomerWishListProcessor;
import com.dalsara.commerce.customer.core.BaseAction;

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
import org.apache.struts.action.ActionMessage;

/**
 * Creates an edit wish list form.
 */
public class WishListEditFormAction extends BaseAction {
	
	static Log log = LogFactory.getLog(WishListEditFormAction.class);
	
	/**
	 * Creates an edit wish list form.
	 */
	public ActionForward execute(ActionMapping mapping,
	                             ActionForm form,
	                             HttpServletRequest request,
	                             HttpServletResponse response) throws Exception {
		
		if (log.isInfoEnabled()) log.info("Starting action.");
		
		// Get base form
		WishListAddEditForm baseForm = (WishListAddEditForm) form;
		
		// Set the servlet
		baseForm.setServlet(getServlet());
		// This runs before the lock and before the login check, which reads the user from the
		// form.
		baseForm.initializeProperties(mapping, request);
		
		// Lock the session
		synchronized (request.getSession()) {
			
			// If user is not logged in, then return an error
			if (baseForm.getUser().getCustomer() == null) {
				baseForm.getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE", new ActionMessage("errors.userNotLoggedIn"));
				saveErrors(baseForm.getRequest(), baseForm.getErrors());
				if (log.isInfoEnabled() && !baseForm.getErrors().isEmpty()) log.info("Validation error(s): " + baseForm.getErrors().toString());
				return mapping.findForward("notLoggedIn");
			}
			
			// Get the settings
			Settings settings = (Settings) servlet.getServletContext().getAttribute("settings");
			
			// Stop if customer wish lists are disabled
			String allowCustomerWishLists = settings.getValue("allowCustomerWishLists");
			if (allowCustomerWishLists == null || !allowCustomerWishLists.equals("1")) {
				baseForm.getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE", new ActionMessage("errors.wishListsNotAllowed"));
				saveErrors(baseForm.getRequest(), baseForm.getErrors());
				if (log.isInfoEnabled() && !baseForm.getErrors().isEmpty()) log.info("Validation error(s): " + baseForm.getErrors().toString());
				return mapping.findForward("failure");
			}
			
			// Get the wish list
			CustomerWishListProcessor customerWishListProcessor = (CustomerWishListProcessor) baseForm.getBusinessObjectFactory().createObject("customerWishListProcessorImplementer");
			Map properties = PropertyUtils.describe(baseForm);
			// This is the lookup the add-product action also uses, called here with false and with
			// no default name or description added to the map.
			CustomerWishList result = customerWishListProcessor.customerGetWishList(properties, false);
			
			// If any errors are returned, return an error
			if (result == null) {
				String message = baseForm.getMessage("core", "errors.wishListNotFound", null);
				baseForm.getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE", new ActionMessage("errors.detail", message));
				saveErrors(baseForm.getRequest(), baseForm.getErrors());
				if (log.isInfoEnabled() && !baseForm.getErrors().isEmpty()) log.info("Validation error(s): " + baseForm.getErrors().toString());
				return mapping.findForward("failure");
			}
			
			// Set the wish list properties into the form
			BeanUtils.copyProperties(baseForm, result);
			
			// Set the wish list and wish list products
			baseForm.getRequest().setAttribute("customerWishList", result);
			// Whatever the loaded list holds is exposed as is, including null, because no empty
			// set is substituted here.
			baseForm.getRequest().setAttribute("customerWishListProducts", result.getCustomerWishListProducts());
			// The form, now filled from the wish list by BeanUtils.copyProperties, is also stored
			// under the name wishListAddEditForm next to the list.
			baseForm.getRequest().setAttribute("wishListAddEditForm", baseForm);
			
			// Set the starting item
			String startingItem = "0";
			// The startingItem parameter is passed through as an unchecked string and defaults to
			// 0 when absent; for startingItem=10 the attribute is 10.
			if (request.getParameter("startingItem") != null) startingItem = request.getParameter("startingItem");
			baseForm.getRequest().setAttribute("startingItem", startingItem);
			
			// Success
			return mapping.findForward("success");
			
		}
		
	}
	
}
