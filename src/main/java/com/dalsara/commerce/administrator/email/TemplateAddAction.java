/*
 * Saves a new template from the add form. The form's properties go as a map to the processor's
 * addTemplate. On success a "record added" message, plus a link message to the new record's edit
 * page when the record is returned, is saved and a reset flag is set for the next view. The
 * success forward is returned whatever the result.
 */
package com.dalsara.commerce.administrator.email;

import com.dalsara.commerce.administrator.core.BaseAdministratorForm;
import com.dalsara.commerce.businessobjects.email.Template;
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
 * Save new Template records.
 */
public class TemplateAddAction extends BaseAction {

	static Log log = LogFactory.getLog(TemplateAddAction.class);

	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {

		if (log.isDebugEnabled()) {
			log.debug("Starting action.");
		}

		BaseAdministratorForm baseForm = (BaseAdministratorForm) form;

		// Add the Template record.
		TemplateProcessor processor = baseForm.getBusinessObjectFactory()
				.createObject(TemplateProcessor.class);
		Map results = processor.addTemplate(PropertyUtils.describe(form));
		// Success is a null result map, a missing resultCode, or a resultCode equal to the string
		// "0"; any other code skips all messages and the reset flag.
		if (results == null || results.get("resultCode") == null
				|| results.get("resultCode").equals("0")) {
			baseForm.getMessages().add(ActionMessages.GLOBAL_MESSAGE,
					new ActionMessage("messages.recordAdded"));
			if (results != null && results.get("newRecord") != null) {
				Template newRecord = (Template) results.get("newRecord");
				request.setAttribute("newTemplateID", new Integer(newRecord.getTemplateID()));
				// For templateID 42 the link argument becomes TemplateEditForm.do?templateID=42.
				baseForm.getMessages().add(
						ActionMessages.GLOBAL_MESSAGE,
						new ActionMessage("messages.editNewRecord",
								"TemplateEditForm.do?templateID="
										+ newRecord.getTemplateID()));
				// Set only when the link message is added, telling the view it may print the
				// messages without escaping.
				request.setAttribute("okNotToEscapeMessages", Boolean.TRUE);
			}

			saveMessages(baseForm.getRequest(), baseForm.getMessages());
			request.setAttribute("reset", "true");
		}

		return mapping.findForward("success");
	}
}
