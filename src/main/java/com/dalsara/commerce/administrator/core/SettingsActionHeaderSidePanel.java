/*
 * Saves the header and side panel settings through SettingsAction.execute, then rebuilds the
 * built-in categories if any related value changed. The form's current values for the built-in
 * categories, their product count, and the header and footer categories-and-pages are compared
 * with the posted parameters before the save runs. The rebuild happens only when the save returns
 * a forward named "success" and at least one comparison found a difference. The forward from the
 * save is returned unchanged.
 */
package com.dalsara.commerce.administrator.core;

import com.dalsara.commerce.customer.product.ProductInitializer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Settings action - change the header and side panel of the site
 *
 */
public class SettingsActionHeaderSidePanel extends SettingsAction {
	static Log log = LogFactory.getLog(SettingsActionHeaderSidePanel.class);

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		if (log.isDebugEnabled()) {
			log.debug("Starting action.");
		}
		
		SettingsForm baseForm = (SettingsForm) form;

		// A parameter that was not posted is null, which never equals the stored value, so it
		// counts as a change.
		boolean builtinCategoriesChanging = (
			!baseForm.getSettings().getValue("builtInCategories").equals(request.getParameter("builtInCategories")) ||
			!baseForm.getSettings().getValue("builtInCategoryProductCount").equals(request.getParameter("builtInCategoryProductCount"))
			);
			
		boolean headerCategoriesAndPagesChanging = 
				!baseForm.getSettings().getValue("headerCategoriesAndPages").equals(request.getParameter("headerCategoriesAndPages"));
		
		boolean footerCategoriesAndPagesChanging = 
				!baseForm.getSettings().getValue("footerCategoriesAndPages").equals(request.getParameter("footerCategoriesAndPages"));			

		// The change flags above are computed before this call, so they reflect the form's
		// settings as they stood when the request arrived.
		ActionForward af = super.execute(mapping, form, request, response);

		// If the save did not succeed, the categories are left as they were.
		if (af.getName().equals("success")) {
			if (builtinCategoriesChanging ||
			    headerCategoriesAndPagesChanging ||
				footerCategoriesAndPagesChanging) {
				
				// Rebuild the built in categories
				ProductInitializer pi = new ProductInitializer();
				pi.setServlet(this.servlet);
				pi.initializeBuiltInCategories(baseForm.getBusinessObjectFactory());
			}
		}

		if (log.isDebugEnabled()) {
			log.debug("Finishing action.");
		}
		return af;
	}
}
