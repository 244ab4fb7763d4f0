/*
 * Lists discounts for the administrator: the form's own properties become the filter map for
 * DiscountProcessor.loadDiscountsAndCount, and the items, count and assigned items it returns go
 * on the request. When a productID is given the product is loaded too, edit rights are decided
 * from the user's roles, and print or excel output goes to the simple layout.
 */
package com.dalsara.commerce.administrator.product;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.product.DiscountProcessor;
import com.dalsara.commerce.businessobjects.product.ProductProcessor;
import com.dalsara.commerce.customer.core.BaseAction;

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
 * Lists the discounts, all of them or those of one product or SKU. Print and excel output use the
 * simple layout.
 */
public class DiscountAction extends BaseAction {
	static Log log = LogFactory.getLog(DiscountAction.class);

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		DiscountForm baseForm = (DiscountForm) form;
		// Runs before describe below, so the filter map holds the values taken from this request.
		baseForm.setProperties(request);
		request.setAttribute("mainForm", baseForm);
		BusinessObjectFactory bof = (BusinessObjectFactory) request.getAttribute("businessObjectFactory");
		DiscountProcessor processor = (DiscountProcessor) bof.createObject(DiscountProcessor.class);
		// PropertyUtils.describe turns every readable form property into a name-to-value map, so
		// each form field reaches the processor as a possible filter.
		Map discountsAndCount = processor.loadDiscountsAndCount(PropertyUtils.describe(baseForm));
		request.setAttribute("itemCollection", discountsAndCount.get("items"));
		request.setAttribute("itemCount", discountsAndCount.get("itemCount"));
		request.setAttribute("assignedItems", discountsAndCount.get("assignedItems"));
		// Only a non-empty productID loads the product; a null or "" value leaves the "product"
		// attribute unset.
		if (baseForm.getProductID() != null && baseForm.getProductID().length() > 0) {
			Map parameters = new HashMap();
			parameters.put("productID", baseForm.getProductID());
			request.setAttribute("product", ((ProductProcessor) bof.createObject(ProductProcessor.class)).loadProductFromID(parameters));
		}
		if (request.isUserInRole("superuser") || request.isUserInRole("administrator") || request.isUserInRole("discountEdit")) {
			request.setAttribute("editPermission", "true");
		} else {
			request.setAttribute("editPermission", "false");
			// For users without any of the three roles this overrides whatever editMode the
			// request set.
			baseForm.setEditMode("false");
		}
		if (baseForm.getOutputMode().equals("print") || baseForm.getOutputMode().equals("excel")) {
			request.setAttribute("outputMode", baseForm.getOutputMode());
			if (baseForm.getOutputMode().equals("excel")) {
				// Excel output is the same simple-layout page sent with an Excel content type and
				// an attachment file name.
				response.setHeader("Content-Type", "application/vnd.ms-excel");
				response.setHeader("Content-Disposition", "attachment; filename=discounts.xls");
			}
			// The mode is reset to "screen" after being copied to the request, so the form itself
			// does not keep print or excel mode.
			baseForm.setOutputMode("screen");
			return mapping.findForward("successSimpleLayout");
		}
		return mapping.findForward("success");
	}
}
