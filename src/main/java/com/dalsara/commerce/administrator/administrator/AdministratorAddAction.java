package com.dalsara.commerce.administrator.administrator;

import com.dalsara.commerce.administrator.core.BaseAdministratorForm;
import com.dalsara.commerce.businessobjects.administrator.AdministratorProcessor;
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
 * Action to add an administrator
 *
 */
public class AdministratorAddAction extends BaseAction
{
	/**
	 * Shared by all instances of this action.
	 */
	static Log log = LogFactory.getLog(AdministratorAddAction.class);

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

		BaseAdministratorForm baseForm = (BaseAdministratorForm)form;

		AdministratorProcessor processor = (AdministratorProcessor)baseForm.getBusinessObjectFactory().createObject("administratorProcessorImplementer");
        // The processor receives every readable property of the form as a map keyed by property
        // name, so a property added to the form is passed along too.
        processor.addAdministrator(PropertyUtils.describe(form));

        baseForm.getMessages().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("messages.recordAdded"));
        // The confirmation is saved on the request held by the form.
        saveMessages(baseForm.getRequest(), baseForm.getMessages());

        // AdministratorAddFormAction checks this attribute and, when it is "true", swaps in a new
        // empty form, so the next add page does not show the values just saved.
        request.setAttribute("reset", "true");

		return mapping.findForward ("success");
	}

}
