/*
 * Loads a review for the moderation page, copies its status, title and text into the form, and
 * puts both the review and the form on the request for the success view.
 */
package com.dalsara.commerce.administrator.product;

import com.dalsara.commerce.businessobjects.product.ProductReview;
import com.dalsara.commerce.businessobjects.product.ProductReviewProcessor;
import com.dalsara.commerce.customer.core.BaseAction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Shows a product review for moderation; the review e-mail links here.
 */
public class ProductReviewEditFormAction extends BaseAction {
	static Log log = LogFactory.getLog(ProductReviewEditFormAction.class);

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		ProductReviewAddEditForm baseForm = (ProductReviewAddEditForm) form;
		ProductReviewProcessor processor = (ProductReviewProcessor) baseForm.getBusinessObjectFactory().createObject(ProductReviewProcessor.class);
		// PropertyUtils.describe turns every readable property of the form into a map, so
		// productReviewID reaches the processor among them.
		ProductReview productReview = processor.loadProductReviewFromID(PropertyUtils.describe(baseForm));
		// A null status stays null instead of becoming the text "null"; otherwise, for example, 1
		// becomes "1".
		baseForm.setStatus(productReview.getStatus() == null ? null : productReview.getStatus().toString());
		baseForm.setTitle(productReview.getTitle());
		baseForm.setReview(productReview.getReview());
		request.setAttribute("productReview", productReview);
		// The form also goes on the request under its own name, next to the loaded review.
		request.setAttribute("productReviewAddEditForm", baseForm);
		return mapping.findForward("success");
	}
}
