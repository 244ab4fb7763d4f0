package com.dalsara.commerce.administrator.administrator;

import com.dalsara.commerce.businessobjects.administrator.AdministratorProcessor;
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
 * Action to change the password and log in as administrator
 *
 */
public class AdministratorChangePasswordAndLoginAction extends BaseAction
{
	static Log log = LogFactory.getLog(AdministratorChangePasswordAndLoginAction.class);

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

		AdministratorProcessor processor = (AdministratorProcessor)baseForm.getBusinessObjectFactory().createObject("administratorProcessorImplementer");
		// The whole form goes to processLogin as a map, including userName, password,
		// newDecryptedPassword and the ipAddress set during validation.
		Map result = processor.processLogin(PropertyUtils.describe(baseForm));
		// A null result or a resultCode of "0" means the login succeeded.
		if (result != null && result.get("resultCode") != null && !result.get("resultCode").equals("0"))
		{
			String resultCode = (String)result.get("resultCode");

			// Reusing a previous password stops the login. The message shows how many previous
			// passwords are checked.
			if (resultCode.equals("errors.sameAsPreviousPassword"))
			{
				// special case for checking for password reuse
				baseForm.getErrors().add(ActionMessages.GLOBAL_MESSAGE,
						new ActionMessage(resultCode, baseForm.getSettings().getValue("numberOfPreviousPasswordsToCheck")));
				saveErrors(baseForm.getRequest(), baseForm.getErrors());
				return mapping.findForward("failure");
			}
			else if (resultCode.equals("errors.userAlreadyLoggedIn"))
			{
				// do nothing; special case which allows login to proceed
			}
			else
			{
				// Any other code is shown as its own message key, and the login stops.
				baseForm.getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(resultCode));
				saveErrors(baseForm.getRequest(), baseForm.getErrors());
				return mapping.findForward("failure");
			}
		}

		return mapping.findForward ("success");
	}

}
