package com.dalsara.commerce.administrator.administrator;

import com.dalsara.commerce.businessobjects.administrator.AdministratorProcessor;
import com.dalsara.commerce.customer.core.BaseAction;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * Action to change the administrator's password
 *
 */
public class AdministratorChangePasswordAction extends BaseAction
{
	static Log log = LogFactory.getLog(AdministratorChangePasswordAction.class);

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
		// The user name comes from the logged-in administrator held by the form, not from a
		// submitted field.
		Map result = processor.processChangePassword(baseForm.getPassword(), baseForm.getNewDecryptedPassword(), baseForm.getAdministrator().getUserName());
		// Only a non-null result with a resultCode other than "0" is a failure. A null result or a
		// missing code falls through to the success message.
		if (result != null && result.get("resultCode") != null && !result.get("resultCode").equals("0"))
		{
			String resultCode = (String)result.get("resultCode");

			// The reuse message takes the numberOfPreviousPasswordsToCheck setting as its
			// argument, so the user sees how many old passwords are compared.
			if (resultCode.equals("errors.sameAsPreviousPassword"))
			{
				// special case for checking for password reuse
				baseForm.getErrors().add(ActionMessages.GLOBAL_MESSAGE,
						new ActionMessage(resultCode, baseForm.getSettings().getValue("numberOfPreviousPasswordsToCheck")));
			}
			else
			{
				// Any other result code is used directly as the message key.
				baseForm.getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(resultCode));
			}
			saveErrors(baseForm.getRequest(), baseForm.getErrors());
		}
		else
		{
			baseForm.getMessages().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("messages.recordSaved"));
			saveMessages(baseForm.getRequest(), baseForm.getMessages());
		}

		// Both outcomes use "success"; the page tells them apart by the saved errors or messages.
		return mapping.findForward ("success");
	}

}
