package com.dalsara.commerce.administrator.administrator;

import com.dalsara.commerce.businessobjects.administrator.Administrator;
import com.dalsara.commerce.businessobjects.administrator.AdministratorProcessor;
import com.dalsara.commerce.customer.core.BaseAction;

import java.util.Arrays;
import java.util.Collection;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Action to view the administrator details
 *
 */
public class AdministratorEditFormAction extends BaseAction
{
	static Log log = LogFactory.getLog(AdministratorEditFormAction.class);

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

		AdministratorAddEditForm baseForm = (AdministratorAddEditForm)form;

		// Initialized before loading, because the processor comes from the form's factory.
		baseForm.initializeProperties(mapping,request);

		AdministratorProcessor processor = (AdministratorProcessor)baseForm.getBusinessObjectFactory().createObject("administratorProcessorImplementer");

		// The administrator is looked up from the form's properties, so the request must supply
		// administratorID.
		Administrator administrator = processor.loadAdministratorFromID(PropertyUtils.describe(form));
		// BeanUtils copies matching properties into the form, the first argument, so the loaded
		// values replace any submitted ones.
		if (administrator != null) BeanUtils.copyProperties(baseForm, administrator);

		// Any one of the three roles grants editing. The page receives the strings "true" or
		// "false".
		if (request.isUserInRole("superuser") || request.isUserInRole("administrator") || request.isUserInRole("administratorEdit"))
		{
			request.setAttribute("editPermission", "true");
		}
		else
		{
			request.setAttribute("editPermission", "false");
		}

		Collection bcs = Arrays.asList(new String[]{ "Home", "Administrators", "Administrator Details" });
		request.setAttribute("breadcrumbs", bcs);

		// Both the loaded administrator and the filled form are exposed to the page.
		request.setAttribute("administrator", administrator);
		request.setAttribute("administratorAddEditForm", baseForm);

		return mapping.findForward("success");
	}
}
