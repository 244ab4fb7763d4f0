package com.dalsara.commerce.administrator.administrator;

import com.dalsara.commerce.businessobjects.administrator.AdministratorProcessor;
import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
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
 * Action to do edits and deletes in list view of administrators
 *
 */
public class AdministratorEditDeleteAction extends BaseAction
{
	static Log log = LogFactory.getLog(AdministratorEditDeleteAction.class);

	/**
	 * This method is called from the struts servlet
	 *
	 * @param mapping The ActionMapping used to select this instance
	 * @param form The optional ActionForm bean for this request
	 * @param request The HTTP request we are processing
	 * @param response The HTTP response we are creating
	 *
	 * @return Variable used to render page
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		if (log.isDebugEnabled()) log.debug("Starting action.");

		AdministratorForm baseForm = (AdministratorForm)form;

		// The factory is read from the request attribute "businessObjectFactory", not from the
		// form. It must be set earlier in the request.
		BusinessObjectFactory bof = (BusinessObjectFactory)request.getAttribute("businessObjectFactory");

		// Created by interface class, unlike the other actions, which create it by name.
		AdministratorProcessor processor = bof.createObject(AdministratorProcessor.class);

		Map parameters = PropertyUtils.describe(form);

		// Every display field and the id field get an entry keyed by the field name, whatever
		// describe() produced for them.
		for (int j = 0; j < baseForm.getDisplayFields().length; j++)
		{
			String displayField = baseForm.getDisplayFields()[j];
			parameters.put(displayField, PropertyUtils.getProperty(baseForm, displayField));
		}
		parameters.put(baseForm.getIdField(), PropertyUtils.getProperty(baseForm, baseForm.getIdField()));
		// deleteID is passed as its own key for the processor's delete step.
		parameters.put("deleteID", baseForm.getDeleteID());

		processor.editDeleteAdministrators(parameters);

		// A new message collection goes straight on the request; the form's own messages are not
		// used here.
		ActionMessages messages = new ActionMessages();
		messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("messages.recordsSaved"));
		saveMessages(request, messages);

		return mapping.findForward ("success");
	}
}
