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
 * Action to edit an administrator
 *
 */
public class AdministratorEditAction extends BaseAction
{
	static Log log = LogFactory.getLog(AdministratorEditAction.class);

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

		// Parameters come from the form's mapOfIncomingParams, not from PropertyUtils.describe as
		// in the add action.
		Map parameters = baseForm.mapOfIncomingParams();

		// A null password, or an empty one under "oneWay" encryption, is sent as the marker
		// "[oneWayEncryption]" instead of an empty value. Validate lets the empty case through
		// only under "oneWay".
		if (baseForm.getDecryptedPassword() == null || (baseForm.getDecryptedPassword().equals("") && baseForm.getSettings().getValue("administratorEncryptionType").equals("oneWay")))
		{
			parameters.put("decryptedPassword", "[oneWayEncryption]");
		}

		AdministratorProcessor processor = (AdministratorProcessor)baseForm.getBusinessObjectFactory().createObject("administratorProcessorImplementer");
		// The processor receives the map with the marker already in place.
		processor.editAdministrator(parameters);

		baseForm.getMessages().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("messages.recordSaved"));
		saveMessages(baseForm.getRequest(), baseForm.getMessages());

		return mapping.findForward ("success");
	}

}
