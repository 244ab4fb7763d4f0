/*
 * Saves a list screen's batch of option edits and deletions. It gathers the form's properties into
 * a map, puts each display field and the ID field in again by name, and adds the delete ID. The
 * map is then passed to the option processor's editDeleteOptions. The result of that call is not
 * checked: the action always reports "messages.recordsSaved" and forwards to "success".
 */
package com.dalsara.commerce.administrator.product;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.product.OptionProcessor;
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

public class OptionEditDeleteAction extends BaseAction {

	
	static Log log = LogFactory.getLog(OptionEditDeleteAction.class);
	

	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		
		if (log.isDebugEnabled()) {
			log.debug("Starting action.");
		}
		
		// Initialize Form and Required Objects
		OptionForm baseForm = (OptionForm) form;
		// Unlike the other option actions, the factory comes from a request attribute, which must
		// be set before this action runs.
		BusinessObjectFactory bof = (BusinessObjectFactory) request.getAttribute("businessObjectFactory");
		OptionProcessor processor = (OptionProcessor) bof.createObject("optionProcessorImplementer");
		
		// Each display field, e.g. "optionCode", is put again under its own name with the form's
		// String array for that field.
		Map parameters = PropertyUtils.describe(form);
		for (int j = 0; j < baseForm.getDisplayFields().length; j++) {
			String displayField = baseForm.getDisplayFields()[j];
			parameters.put(displayField, PropertyUtils.getProperty(baseForm, displayField));
		}
		// The ID field defaults to "optionID", so the ID array goes in under that key alongside
		// the display columns.
		parameters.put(baseForm.getIdField(), PropertyUtils.getProperty(baseForm, baseForm.getIdField()));
		parameters.put("deleteID", baseForm.getDeleteID());
		processor.editDeleteOptions(parameters);
		ActionMessages messages = new ActionMessages();
		messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("messages.recordsSaved"));
		saveMessages(request, messages);
		return mapping.findForward("success");
	}

}
