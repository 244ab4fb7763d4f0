/*
 * Struts action that prepares the category list page. It binds the CategoryForm, keeps or
 * recreates the add/edit form, and loads one set of categories with its count through
 * CategoryProcessor into request attributes for the view. It then renames the parent display
 * field, loads the owning product when a productID is given, and records edit permission by role.
 * Finally it builds breadcrumbs and picks the forward from the output mode. Content Pages mode
 * runs the same flow with a different edit action and no child link.
 */
package com.dalsara.commerce.administrator.product;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.product.CategoryProcessor;
import com.dalsara.commerce.businessobjects.product.Product;
import com.dalsara.commerce.businessobjects.product.ProductProcessor;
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

public class CategoryAction extends BaseAction {

	static Log log = LogFactory.getLog(CategoryAction.class);

	public ActionForward execute(	ActionMapping mapping,
									ActionForm form,
									HttpServletRequest request,
									HttpServletResponse response)
	throws Exception {

		if(log.isDebugEnabled()) {

			log.debug("Starting action.");

		}

		// For the parent/child table and field information,
		// get a CategoryForm instance.

		CategoryForm baseForm = (CategoryForm) form;

		baseForm.setProperties(request);

		request.setAttribute("mainForm", baseForm);

		// In Content Pages mode, rows link to the category edit form instead, and clearing
		// childEditAction and childName removes the child link.
		if (baseForm.getWorkWithCategories() != null && baseForm.getWorkWithCategories().equals("Content Pages")) {

			baseForm.setEditFormAction("/CategoryEditForm.do");
			baseForm.setChildEditAction(null);
			baseForm.setChildName(null);

		}

		CategoryAddEditForm addForm = (CategoryAddEditForm) request.getAttribute("categoryAddEditForm");

		// A form already left in the request is reused, keeping its values; a "reset" attribute
		// equal to "true" discards it for a fresh one.
		if ((addForm == null) || (request.getAttribute("reset") != null && request.getAttribute("reset").equals("true"))){

			addForm = new CategoryAddEditForm();

		}

		addForm.initializeProperties(mapping, request);

		request.setAttribute("categoryAddEditForm", addForm);

		BusinessObjectFactory bof = (BusinessObjectFactory) request.getAttribute("businessObjectFactory");

		CategoryProcessor processor = bof.createObject(CategoryProcessor.class);

		// PropertyUtils.describe turns the form's readable properties into a name-to-value map
		// passed to the processor. The returned map supplies "items", "itemCount" and
		// "assignedItems".
		Map categoriesAndCount = processor.loadCategoriesAndCount(PropertyUtils.describe(baseForm));

		// The same item collection goes out under two names; "categories" may be replaced below
		// with the full list while "itemCollection" keeps these items.
		request.setAttribute("categories", categoriesAndCount.get("items"));
		request.setAttribute("itemCollection", categoriesAndCount.get("items"));
		request.setAttribute("itemCount", categoriesAndCount.get("itemCount"));

		request.setAttribute("assignedItems", categoriesAndCount.get("assignedItems"));

		/*
		 * Changes the parent display field to parentCategory.
		 */

		for (int j = 0; j < baseForm.getDisplayFields().length; j++) {

			String displayField = baseForm.getDisplayFields()[j];

			if (displayField.equals("parent")) {

				displayField = "parentCategory";

				baseForm.getDisplayFields()[j] = "parentCategory";

			}

		}

		// When editing with the parent column shown, "categories" is replaced by every category
		// rather than only the listed items.
		if (baseForm.getEditMode() != null && baseForm.getEditMode().equals("true") && Arrays.asList(baseForm.getDisplayFields()).contains("parentCategory")) {

			Collection categories = processor.loadAllCategories();

			request.setAttribute("categories", categories);

		}

		Product product = null;

		if (baseForm.getProductID() != null && baseForm.getProductID().length() > 0) {

			ProductProcessor productProcessor = bof.createObject(ProductProcessor.class);

			Map parameters = new HashMap();
			parameters.put("productID", baseForm.getProductID());

			product = productProcessor.loadProductFromID(parameters);

			request.setAttribute("product", product);

		}

		// Any one of the three roles grants editing. Otherwise the attribute is "false" and the
		// form's edit mode is also forced off.
		if (request.isUserInRole("superuser") || request.isUserInRole("administrator") || request.isUserInRole("categoryEdit")) {

			request.setAttribute("editPermission", "true");

		} else {

			request.setAttribute("editPermission", "false");
			baseForm.setEditMode("false");

		}

		// Breadcrumb labels depend on two conditions. A product context adds "Products" and
		// "Product Details", and Content Pages mode replaces the final "Categories" label.
		if (baseForm.getProductID() != null && baseForm.getProductID().length() > 0) {

			Collection bcs = Arrays.asList(new String[] {"Home", "Products", "Product Details", "Categories"});

			if (baseForm.getWorkWithCategories() != null && baseForm.getWorkWithCategories().equals("Content Pages")) {

				bcs = Arrays.asList(new String[] {"Home", "Products", "Product Details", "Content Pages"});

			}

			request.setAttribute("breadcrumbs", bcs);

		} else {

			Collection bcs = Arrays.asList(new String[] {"Home", "Categories"});

			if (baseForm.getWorkWithCategories() != null && baseForm.getWorkWithCategories().equals("Content Pages")) {

				bcs = Arrays.asList(new String[] {"Home", "Content Pages"});

			}

			request.setAttribute("breadcrumbs", bcs);

		}

		// Print and excel both render through the simple layout and reset the form's output mode
		// to "screen", so later use of the form renders normally. Excel also sets headers that
		// make the response a categorys.xls attachment. Any other mode forwards to "success".
		if (baseForm.getOutputMode().equals("print")) {

			request.setAttribute("outputMode", "print");

			baseForm.setOutputMode("screen");

			return mapping.findForward("successSimpleLayout");

		} else if (baseForm.getOutputMode().equals("excel")) {

			request.setAttribute("outputMode", "excel");

			baseForm.setOutputMode("screen");

			response.setHeader("Content-Type","application/vnd.ms-excel");
			response.setHeader("Content-Disposition", "attachment; filename=categorys.xls");

			return mapping.findForward("successSimpleLayout");

		} else {

			return mapping.findForward("success");

		}

	}

}
