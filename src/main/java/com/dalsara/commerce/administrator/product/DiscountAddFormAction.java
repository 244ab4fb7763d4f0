package com.dalsara.commerce.administrator.product;

import com.dalsara.commerce.customer.core.BaseAction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Shows an empty discount form; after a successful add ("reset") a new one. A productID or skuID
 * parameter is kept, so the new discount is linked to that product or SKU.
 */
public class DiscountAddFormAction extends BaseAction {
	static Log log = LogFactory.getLog(DiscountAddFormAction.class);

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		DiscountAddEditForm baseForm = (DiscountAddEditForm) form;
		// The reset attribute must be the String "true"; only then is the submitted form replaced
		// by a fresh one.
		if ("true".equals(request.getAttribute("reset"))) {
			baseForm = new DiscountAddEditForm();
			// Only the parent IDs carry over to the fresh form, taken from request parameters
			// rather than the old form.
			baseForm.setProductID(request.getParameter("productID"));
			baseForm.setSkuID(request.getParameter("skuID"));
		}
		baseForm.initializeProperties(mapping, request);
		// The page reads the form from this attribute, so it sees the fresh instance after a
		// reset.
		request.setAttribute("discountAddEditForm", baseForm);
		return mapping.findForward("success");
	}
}
