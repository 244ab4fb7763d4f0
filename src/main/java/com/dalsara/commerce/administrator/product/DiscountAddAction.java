/*
 * Adds a discount through DiscountProcessor.addDiscount, reusing the parameter map and duplicate
 * check inherited from DiscountEditAction. On failure the errors are saved and the same forward is
 * used; on success the new record goes on the request with an added message and a link to edit it.
 */
package com.dalsara.commerce.administrator.product;

import com.dalsara.commerce.businessobjects.product.Discount;
import com.dalsara.commerce.businessobjects.product.DiscountProcessor;

import java.util.Map;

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
 * Adds a discount; with a productID the processor links it to the product's SKU.
 */
public class DiscountAddAction extends DiscountEditAction {
	static Log log = LogFactory.getLog(DiscountAddAction.class);

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		DiscountAddEditForm baseForm = (DiscountAddEditForm) form;
		DiscountProcessor processor = (DiscountProcessor) baseForm.getBusinessObjectFactory().createObject(DiscountProcessor.class);
		Map results = processor.addDiscount(parameters(baseForm));
		if (failed(baseForm, request, results)) {
			saveErrors(request, baseForm.getErrors());
			return mapping.findForward("success");
		}
		// Read only after failed() returned false, so a failed add never reaches this cast.
		Discount discount = (Discount) results.get("newRecord");
		request.setAttribute("discount", discount);
		baseForm.getMessages().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("messages.recordAdded"));
		baseForm.getMessages().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("messages.editNewRecord", "DiscountEditForm.do?discountID=" + discount.getDiscountID()));
		// The edit-link message holds markup, so the page is told not to escape these messages.
		request.setAttribute("okNotToEscapeMessages", Boolean.TRUE);
		saveMessages(request, baseForm.getMessages());
		// DiscountAddFormAction treats "reset" = "true" as the sign to build a fresh, empty form,
		// keeping only the productID and skuID parameters.
		request.setAttribute("reset", "true");
		return mapping.findForward("success");
	}
}
