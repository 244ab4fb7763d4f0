/*
 * Saves an edited discount through DiscountProcessor.editDiscount and defines the two helpers that
 * DiscountAddAction reuses: parameters builds the map sent to the processor, and failed turns a
 * non-zero resultCode into errors. On failure the errors are saved; on success the updated record
 * and a saved message go on the request; both cases use the "success" forward.
 */
package com.dalsara.commerce.administrator.product;

import com.dalsara.commerce.businessobjects.product.Discount;
import com.dalsara.commerce.businessobjects.product.DiscountProcessor;
import com.dalsara.commerce.customer.core.BaseAction;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * Saves a discount. The reward that the form's validate merged from the field its reward type
 * names is passed on with the submitted fields.
 */
public class DiscountEditAction extends BaseAction {
	static Log log = LogFactory.getLog(DiscountEditAction.class);

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		DiscountAddEditForm baseForm = (DiscountAddEditForm) form;
		DiscountProcessor processor = (DiscountProcessor) baseForm.getBusinessObjectFactory().createObject(DiscountProcessor.class);
		Map results = processor.editDiscount(parameters(baseForm));
		if (failed(baseForm, request, results)) {
			saveErrors(request, baseForm.getErrors());
			return mapping.findForward("success");
		}
		request.setAttribute("discount", results.get("updatedRecord"));
		baseForm.getMessages().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("messages.recordSaved"));
		saveMessages(request, baseForm.getMessages());
		return mapping.findForward("success");
	}

	protected Map parameters(DiscountAddEditForm baseForm) throws Exception {
		Map parameters = baseForm.mapOfIncomingParams();
		// reward may have been set in validate from a typed field, so it is put into the map
		// explicitly; a null reward leaves the map as it was built.
		if (baseForm.getReward() != null) parameters.put("reward", baseForm.getReward());
		return parameters;
	}

	/**
	 * Adds the duplicate-record errors for a resultCode other than "0".
	 */
	protected boolean failed(DiscountAddEditForm baseForm, HttpServletRequest request, Map results) {
		// A null map, a missing resultCode or "0" all count as success, so only an explicit
		// non-zero code fails.
		if (results == null || results.get("resultCode") == null || results.get("resultCode").equals("0")) {
			return false;
		}
		// With no existingRecord the call still reports failure but adds no errors of its own.
		Discount existing = (Discount) results.get("existingRecord");
		if (existing != null) {
			// The code is XML-escaped because these messages are flagged next to be shown
			// unescaped.
			String code = StringEscapeUtils.escapeXml11(existing.getCode());
			request.setAttribute("okNotToEscapeMessages", Boolean.TRUE);
			// The message key is built from the code, e.g. resultCode "2" gives
			// "errors.resultCode2", with the duplicated field and existing code as arguments.
			baseForm.getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.resultCode" + results.get("resultCode"), results.get("duplicateField"), code));
			baseForm.getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.editExistingRecord", "DiscountEditForm.do?discountID=" + existing.getDiscountID(), results.get("duplicateField"), code));
		}
		return true;
	}
}
