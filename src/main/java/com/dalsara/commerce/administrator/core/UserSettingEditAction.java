/*
 * Saves one edited user setting through a Settings object built from the form's business object
 * factory. It then re-initializes the Settings instance kept in the servlet context under
 * "settingsBean", so later reads through that shared instance see the change. The save runs before
 * the reload so the reload picks up the new data. A "record saved" message is queued and the
 * request forwards to success.
 */
package com.dalsara.commerce.administrator.core;

import com.dalsara.commerce.businessobjects.core.Settings;
import com.dalsara.commerce.customer.core.BaseAction;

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
 * Saves a user-defined setting and reloads the store's settings.
 */
public class UserSettingEditAction extends BaseAction {

	static Log log = LogFactory.getLog(UserSettingEditAction.class);

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		UserSettingAddEditForm baseForm = (UserSettingAddEditForm) form;
		Settings settingsBean = baseForm.getBusinessObjectFactory().createObject(Settings.class);
		// The posted values reach the save as the map returned by mapOfIncomingParams, not as the
		// form object itself.
		settingsBean.editSetting(baseForm.mapOfIncomingParams());
		((Settings) servlet.getServletContext().getAttribute("settingsBean")).initialize();
		// The message goes into the form's own message collection, which saveMessages then places
		// in the request for the next view.
		baseForm.getMessages().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("messages.recordSaved"));
		saveMessages(request, baseForm.getMessages());
		return mapping.findForward("success");
	}
}
