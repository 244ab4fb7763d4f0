/*
 * Saves a submitted review by handing the form's incoming parameters to a ProductReviewProcessor
 * built by the form's business object factory. It then stores a saved message on the request and
 * returns the success forward.
 */
package com.dalsara.commerce.administrator.product;

import com.dalsara.commerce.businessobjects.product.ProductReviewProcessor;
import com.dalsara.commerce.customer.core.BaseAction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * Saves a moderated product review (status, title, text).
 */
public class ProductReviewEditAction extends BaseAction {
	static Log log = LogFactory.getLog(ProductReviewEditAction.class);

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		ProductReviewAddEditForm baseForm = (ProductReviewAddEditForm) form;
		ProductReviewProcessor processor = (ProductReviewProcessor) baseForm.getBusinessObjectFactory().createObject(ProductReviewProcessor.class);
		// Any exception from the processor leaves execute at once, so the saved message is added
		// only after the edit returns.
		processor.editProductReview(baseForm.mapOfIncomingParams());
		baseForm.getMessages().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("messages.recordSaved"));
		// Stores the messages on the request so the success page can show them.
		saveMessages(request, baseForm.getMessages());
		return mapping.findForward("success");
	}
}
