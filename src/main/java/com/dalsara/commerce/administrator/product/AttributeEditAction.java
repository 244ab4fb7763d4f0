package com.dalsara.commerce.administrator.product;

import com.dalsara.commerce.businessobjects.product.Attribute;
import com.dalsara.commerce.businessobjects.product.AttributeProcessor;
import com.dalsara.commerce.customer.core.ActionUtils;
import com.dalsara.commerce.customer.core.BaseAction;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * Handles the edit submission. Unlike the add action, it passes baseForm.mapOfIncomingParams()
 * instead of describing the whole form.
 */
public class AttributeEditAction extends BaseAction {

	static Log log = LogFactory.getLog(AttributeEditAction.class);
	
	/**
	 * Edit an Attribute
	 */
	public ActionForward execute(
			ActionMapping mapping, 
			ActionForm form, 
			HttpServletRequest request, 
			HttpServletResponse response)
			throws Exception {
		
		if (log.isDebugEnabled()) {
			log.debug("Starting action.");
		}
		
		AttributeAddEditForm baseForm = (AttributeAddEditForm) form;
		
		// If the developer didn't specify a code, generate it from the name
		String attributeCode = null;
		ActionUtils actionUtils = 
			(ActionUtils) baseForm.getBusinessObjectFactory().createUtilsObject("actionUtilsImplementer");
		if (baseForm.getAttributeCode() == null || baseForm.getAttributeCode().equals("")) {
			if (baseForm.getAttributeName() != null && !baseForm.getAttributeName().equals("")) {
				attributeCode = actionUtils.generateCodeFromName(baseForm.getAttributeName());
				// A blank code is replaced with one built from the name before the processor sees
				// the parameters.
				baseForm.setAttributeCode(attributeCode);
			}
		}
		
		// Get an AttributeProcessor object from the BusinessObjectFactory
		AttributeProcessor attributeProcessor = 
			(AttributeProcessor) baseForm.getBusinessObjectFactory().createObject("attributeProcessorImplementer");
		
		// Give the AttributeProcessor object a Map of the form's properties and ask it to edit an Attribute
		Map<?, ?> results = attributeProcessor.editAttribute(baseForm.mapOfIncomingParams());

		// If there is any kind of error, display the form again with error messages.
		if (results != null && results.get("resultCode") != null && results.get("resultCode").equals("0") == false) {
			// A nonzero resultCode without an existingRecord returns with no error saved.
			if (results != null && results.get("existingRecord") != null) {
				Attribute attribute = (Attribute) results.get("existingRecord");
				// The code is escaped because okNotToEscapeMessages lets these messages render
				// unescaped.
				String safeAttributeCode = StringEscapeUtils.escapeXml11(attribute.getAttributeCode());
				
				// Set a flag that it's ok to not escape messages
				request.setAttribute("okNotToEscapeMessages", Boolean.TRUE);

				// Punt and instead return a new form.
				baseForm.getErrors().add(
						ActionErrors.GLOBAL_MESSAGE, 
						new ActionMessage(
								"errors.resultCode" + results.get("resultCode"), 
								results.get("duplicateField"), 
								safeAttributeCode));
				baseForm.getErrors().add(
						ActionErrors.GLOBAL_MESSAGE, 
						new ActionMessage(
								"errors.editExistingRecord", 
								"AttributeEditForm.do?attributeID=" + attribute.getAttributeID(), 
								results.get("duplicateField"), 
								safeAttributeCode));
				saveErrors(baseForm.getRequest(), baseForm.getErrors());
			}
			// This early return means updatedRecord and the saved message are reached only when
			// resultCode is null or "0".
			return mapping.findForward("success");
		}
		
		// Place the attribute in the request as an attribute
		request.setAttribute("attribute", results.get("updatedRecord"));
		
		// Display a message that the attribute was edited
		baseForm.getMessages().add(
				ActionErrors.GLOBAL_MESSAGE, 
				new ActionMessage("messages.recordSaved"));
		
		// Save the messages for display
		saveMessages(baseForm.getRequest(), baseForm.getMessages());
		
		// Forward
		return mapping.findForward("success");
	}

}
