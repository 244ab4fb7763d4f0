/*
 * Applies an administrator's edit to an existing product setting and reports the outcome as Struts
 * messages. The execute method builds a map from the form's incoming parameters and passes it to
 * the product setting processor. The processor's result map decides the branch: a nonzero result
 * code becomes an error message and ends the action early. Otherwise the updated record is exposed
 * to the page and a saved message is added. Both paths forward to "success".
 */
package com.dalsara.commerce.administrator.product;

import com.dalsara.commerce.businessobjects.product.ProductSetting;
import com.dalsara.commerce.businessobjects.product.ProductSettingProcessor;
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

public class ProductSettingEditAction extends BaseAction {
	static Log log = LogFactory.getLog(ProductSettingEditAction.class);

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		if (log.isInfoEnabled()) {
			log.info("Starting ProductSetting Edit Action.");
		}

		ProductSettingAddEditForm baseForm = (ProductSettingAddEditForm) form;

		baseForm.initializeProperties(mapping, request);

		// The processor returns a map that may hold "resultCode", "existingRecord",
		// "duplicateField" and "updatedRecord".
		ProductSettingProcessor processor = (ProductSettingProcessor) baseForm.getBusinessObjectFactory().createObject("productSettingProcessorImplementer");

		// Process the transaction.
		Map results = processor.editProductSetting(baseForm.mapOfIncomingParams());

		// The code is compared to the string "0"; a result code of "3", for example, takes this
		// branch and selects the message key "errors.resultCode3".
		if ((results != null) && (results.get("resultCode") != null) && !results.get("resultCode").equals("0")) {
			// Only duplicate-record failures carry existingRecord. Other nonzero codes get a
			// message for the result code alone, and the action still forwards to success.
			if ((results != null) && (results.get("existingRecord") != null)) {
				ProductSetting existingRecord = (ProductSetting) results.get("existingRecord");
				String duplicateField = (String) results.get("duplicateField");
				// Escaping uses XML 1.1 rules, so markup characters in the stored code are
				// rendered as text.
				String existingCode = StringEscapeUtils.escapeXml11(existingRecord.getCode());

				// The existing code is escaped above, so the messages may be shown unescaped.
				request.setAttribute("okNotToEscapeMessages", Boolean.TRUE);
				// The duplicate field and the escaped existing code are passed as the message's
				// two arguments.
				baseForm.getErrors()
						.add(
								"org.apache.struts.action.GLOBAL_MESSAGE",
								new ActionMessage("errors.resultCode" + results.get("resultCode"), duplicateField, existingCode));
			} else {
				baseForm.getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE", new ActionMessage("errors.resultCode" + results.get("resultCode")));
			}

			if (log.isInfoEnabled() && !baseForm.getErrors().isEmpty()) {
				log.info("Validation error(s): " + baseForm.getErrors().toString());
			}

			saveErrors(baseForm.getRequest(), baseForm.getErrors());

			// Returning here means no saved message is added for a failed edit.
			return mapping.findForward("success");
		} else {
			// The page reads the updated record from the request attribute "productSetting".
			request.setAttribute("productSetting", results.get("updatedRecord"));
		}

		baseForm.getMessages().add("org.apache.struts.action.GLOBAL_MESSAGE", new ActionMessage("messages.recordSaved"));
		saveMessages(baseForm.getRequest(), baseForm.getMessages());

		if (log.isInfoEnabled() && !baseForm.getErrors().isEmpty()) {
			log.info("Validation error(s): " + baseForm.getErrors().toString());
		}

		// Errors are saved on the success path too, so anything already in the form's error
		// collection still reaches the page.
		saveErrors(baseForm.getRequest(), baseForm.getErrors());

		return mapping.findForward("success");
	}
}
