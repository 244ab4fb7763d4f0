/*
 * Applies a bulk edit-and-delete submission from the email opt-out list page. The form's
 * properties are gathered into a map, the display fields, ID field and delete IDs are put into it
 * under their own names, and the map goes to the opt-out processor in one call. A global "records
 * saved" message is then stored and the success forward returned.
 */
package com.dalsara.commerce.administrator.email;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.email.EmailOptOutProcessor;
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
 * Edit and delete EmailOptOut records.
 */
public class EmailOptOutEditDeleteAction extends BaseAction {

	static Log log = LogFactory.getLog(EmailOptOutEditDeleteAction.class);

	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {

		if (log.isDebugEnabled()) {
			log.debug("Starting action.");
		}

		// The cast throws ClassCastException if the mapping binds any form other than
		// EmailOptOutForm.
		EmailOptOutForm baseForm = (EmailOptOutForm) form;

		// Edit EmailOptOut records.
		BusinessObjectFactory bof = (BusinessObjectFactory) request
				.getAttribute("businessObjectFactory");
		// The factory must already be set as the businessObjectFactory request attribute; if it is
		// missing, bof is null and this call throws.
		EmailOptOutProcessor processor = bof
				.createObject(EmailOptOutProcessor.class);
		Map parameters = PropertyUtils.describe(form);

		// With the default display fields, the keys emailOptOutID, emailAddress, createdTime and
		// type each map to the form's String array, one element per submitted row.
		for (int j = 0; j < baseForm.getDisplayFields().length; j++) {
			String displayField = baseForm.getDisplayFields()[j];
			parameters.put(displayField, PropertyUtils.getProperty(baseForm,
					displayField));
		}
		parameters.put(baseForm.getIdField(), PropertyUtils.getProperty(
				baseForm, baseForm.getIdField()));
		parameters.put("deleteID", baseForm.getDeleteID());
		// If the processor throws, the exception leaves execute and no message is saved.
		processor.editDeleteEmailOptOuts(parameters);

		ActionMessages messages = new ActionMessages();
		messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(
				"messages.recordsSaved"));
		saveMessages(request, messages);

		return mapping.findForward("success");
	}
}
