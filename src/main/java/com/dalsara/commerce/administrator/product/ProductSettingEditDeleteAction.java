/*
 * Deletes each product setting whose ID was checked on the list form, with one processor call per
 * ID. It then reports success on the request and returns the success forward.
 */
package com.dalsara.commerce.administrator.product;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.product.ProductSettingProcessor;
import com.dalsara.commerce.customer.core.BaseAction;

import java.util.HashMap;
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
 * Deletes the product settings checked on the list; values are edited on the setting's own page.
 */
public class ProductSettingEditDeleteAction extends BaseAction {
	static Log log = LogFactory.getLog(ProductSettingEditDeleteAction.class);

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		ProductSettingForm baseForm = (ProductSettingForm) form;
		// The factory is read from a request attribute, not from the form as in the review
		// actions.
		BusinessObjectFactory bof = (BusinessObjectFactory) request.getAttribute("businessObjectFactory");
		ProductSettingProcessor processor = (ProductSettingProcessor) bof.createObject(ProductSettingProcessor.class);
		String[] deleteIDs = baseForm.getDeleteID();
		// A null array means nothing was checked; the loop then runs zero times and the saved
		// message is still shown.
		for (int i = 0; deleteIDs != null && i < deleteIDs.length; i++) {
			// A fresh map for each ID carries only productSettingID to the processor.
			Map parameters = new HashMap();
			parameters.put("productSettingID", deleteIDs[i]);
			processor.deleteProductSetting(parameters);
		}
		// A new message list is built here rather than taken from the form.
		ActionMessages messages = new ActionMessages();
		messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("messages.recordsSaved"));
		saveMessages(request, messages);
		return mapping.findForward("success");
	}
}
