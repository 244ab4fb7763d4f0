/*
 * Saves changes to a single template: the form's properties go as a map to the processor's
 * editTemplate, then a "record saved" message is stored and the success forward returned.
 */
package com.dalsara.commerce.administrator.email;

import com.dalsara.commerce.businessobjects.email.TemplateProcessor;
import com.dalsara.commerce.customer.core.BaseAction;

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
 * Edit single template.
 */
public class TemplateEditAction extends BaseAction {

	static Log log = LogFactory.getLog(TemplateEditAction.class);

	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {

		if (log.isDebugEnabled()) {
			log.debug("Starting action.");
		}

		TemplateAddEditForm baseForm = (TemplateAddEditForm) form;

		// Edit Template record.
		TemplateProcessor processor = (TemplateProcessor) baseForm
				.getBusinessObjectFactory().createObject(
						"templateProcessorImplementer");
		// The processor is looked up by the name templateProcessorImplementer rather than by
		// class; if editTemplate throws, no message is saved.
		processor.editTemplate(PropertyUtils.describe(form));

		baseForm.getMessages().add(ActionMessages.GLOBAL_MESSAGE,
				new ActionMessage("messages.recordSaved"));
		// Saved on the request held by the form, not on the request argument.
		saveMessages(baseForm.getRequest(), baseForm.getMessages());

		return mapping.findForward("success");
	}
}
