/*
 * Handles bulk edits and deletions from the template list page. The form's properties are gathered
 * into one map, the display fields, ID field and delete IDs are set under their own names, and the
 * map is passed to editDeleteTemplates before a "records saved" message is stored.
 */
package com.dalsara.commerce.administrator.email;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.email.TemplateProcessor;
import com.dalsara.commerce.customer.core.BaseAction;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * Edit and delete Template records.
 */
public class TemplateEditDeleteAction extends BaseAction {

	static Log log = LogFactory.getLog(TemplateEditDeleteAction.class);

	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {

		if (log.isDebugEnabled()) {
			log.debug("Starting action.");
		}

		TemplateForm baseForm = (TemplateForm) form;

		// Edit Template records.
		BusinessObjectFactory bof = (BusinessObjectFactory) request
				.getAttribute("businessObjectFactory");
		// The factory comes from the businessObjectFactory request attribute; without it, bof is
		// null and this line throws a NullPointerException.
		TemplateProcessor processor = bof.createObject(TemplateProcessor.class);
		Map parameters = PropertyUtils.describe(form);
		for (int j = 0; j < baseForm.getDisplayFields().length; j++) {
			String displayField = baseForm.getDisplayFields()[j];
			parameters.put(displayField, PropertyUtils.getProperty(baseForm,
					displayField));
		}
		// The ID field's value is put in separately, so it is present even if the display fields
		// are changed to leave it out.
		parameters.put(baseForm.getIdField(), PropertyUtils.getProperty(
				baseForm, baseForm.getIdField()));
		parameters.put("deleteID", baseForm.getDeleteID());
		processor.editDeleteTemplates(parameters);

		ActionMessages messages = new ActionMessages();
		messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(
				"messages.recordsSaved"));
		// The message goes on a new ActionMessages, so it does not depend on any messages held by
		// the form.
		saveMessages(request, messages);

		return mapping.findForward("success");
	}
}
