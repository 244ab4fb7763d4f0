package com.dalsara.commerce.administrator.administrator;

import com.dalsara.commerce.customer.core.BaseAction;

import java.util.Arrays;
import java.util.Collection;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Action to view the Administrator Change Password form
 *
 */
public class AdministratorChangePasswordFormAction extends BaseAction
{
	static Log log = LogFactory.getLog(AdministratorChangePasswordFormAction.class);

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

		AdministratorChangePasswordForm baseForm = (AdministratorChangePasswordForm)form;

		// Must run before the page renders, so the form has its settings and request.
		baseForm.initializeProperties(mapping,request);

		// Breadcrumbs are listed from the outermost page to the current one.
		Collection bcs = Arrays.asList(new String[]{ "Home", "Administrator Change Password Form" });
		request.setAttribute("breadcrumbs", bcs);

		// The form is published under the attribute name the add and edit pages use, so a page
		// reading "administratorAddEditForm" finds this form.
		request.setAttribute("administratorAddEditForm", baseForm);

		return mapping.findForward("success");
	}
}
