package com.dalsara.commerce.administrator.product;

import com.dalsara.commerce.businessobjects.product.Attribute;
import com.dalsara.commerce.businessobjects.product.AttributeProcessor;
import com.dalsara.commerce.customer.core.ActionUtils;
import com.dalsara.commerce.customer.core.BaseAction;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * Handles the add submission. It fills in a blank code from the name, hands every form property to
 * the processor, and forwards to "success" whether the add worked or not. Either errors or
 * messages are saved.
 */
public class AttributeAddAction extends BaseAction {

	static Log log = LogFactory.getLog(AttributeAddAction.class);
	
	/**
	 * Add a new Attribute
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
				// This is written back to the form before PropertyUtils.describe(form) runs, so
				// the processor receives the derived code. A code the user typed is never
				// replaced.
				baseForm.setAttributeCode(attributeCode);
			}
		}
		
		// Get an AttributeProcessor object from the BusinessObjectFactory
		AttributeProcessor attributeProcessor = 
			(AttributeProcessor) baseForm.getBusinessObjectFactory().createObject("attributeProcessorImplementer");

		// Give the AttributeProcessor object a Map of the form's properties and ask it to add a new Attribute
		Map<?, ?> results = attributeProcessor.addAttribute(PropertyUtils.describe(form));

		// If there is any kind of error, display the add form again with error messages.
		if (results != null && results.get("resultCode") != null && results.get("resultCode").equals("0") == false) {
			// A nonzero resultCode without an existingRecord saves only the result code error,
			// with no link to an existing record.
			if (results != null && results.get("existingRecord") != null) {
				Attribute attribute = (Attribute) results.get("existingRecord");
				// The code is escaped here because okNotToEscapeMessages lets these messages
				// render as raw markup.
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
				// The second message links to the record that already exists, so the user can edit
				// it instead of adding a duplicate.
				baseForm.getErrors().add(
						ActionErrors.GLOBAL_MESSAGE, 
						new ActionMessage(
								"errors.editExistingRecord", 
								"AttributeEditForm.do?attributeID=" + attribute.getAttributeID(), 
								results.get("duplicateField"), 
								safeAttributeCode));
				saveErrors(baseForm.getRequest(), baseForm.getErrors());
			} else {
				baseForm.getErrors().add(
						ActionErrors.GLOBAL_MESSAGE, 
						new ActionMessage("errors.resultCode" + results.get("resultCode")));
				saveErrors(baseForm.getRequest(), baseForm.getErrors());
			}
		} else {
			// Display a message that the attribute was added
			baseForm.getMessages().add(
					ActionErrors.GLOBAL_MESSAGE, 
					new ActionMessage("messages.recordAdded"));
			// A null results map or a null resultCode counts as success. In that case recordAdded
			// is shown even though no newRecord link follows.
			if (results != null && results.get("newRecord") != null) {
				Attribute attribute = (Attribute) results.get("newRecord");
				request.setAttribute("attribute", attribute);
				
				// Display message with a link to edit the attribute
				baseForm.getMessages().add(
						ActionErrors.GLOBAL_MESSAGE, 
						new ActionMessage("messages.editNewRecord", "AttributeEditForm.do?attributeID=" + attribute.getAttributeID()));
				request.setAttribute("okNotToEscapeMessages", Boolean.TRUE);
				// Display a link to the options form if the attribute is of type compact or expanded
				if (attribute.getAttributeType() != null && 
						(attribute.getAttributeType().equals("compact") || attribute.getAttributeType().equals("expanded"))) {
					String drillDownParams = "";
					if (request.getParameter("productID") != null) {
						// productID is taken straight from the request and placed inside a raw
						// href, so it is escaped first.
						drillDownParams += "&productID=" + StringEscapeUtils.escapeXml11(request.getParameter("productID"));
					}
					baseForm.getMessages().add(
							ActionErrors.GLOBAL_MESSAGE, 
							new ActionMessage(
									"messages.detail", 
									"<a href=\"Option.do?attributeID=" + attribute.getAttributeID() + drillDownParams + "\">Add options under this attribute</a>."));
				} 
			}
			saveMessages(baseForm.getRequest(), baseForm.getMessages());
			// This is set only on the success path. A failed add leaves it unset.
			request.setAttribute("reset", "true");
		}

		// Forward
		return mapping.findForward("success");
	}

}
