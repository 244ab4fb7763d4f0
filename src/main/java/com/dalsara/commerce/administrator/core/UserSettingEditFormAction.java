/*
 * Fills the user setting edit form with the stored setting chosen by the ID the form carries, then
 * exposes the form to the view under "userSettingAddEditForm".
 */
package com.dalsara.commerce.administrator.core;

import com.dalsara.commerce.businessobjects.core.Setting;
import com.dalsara.commerce.businessobjects.core.Settings;
import com.dalsara.commerce.customer.core.BaseAction;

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
 * Loads the user-defined setting named by settingID into the edit form.
 */
public class UserSettingEditFormAction extends BaseAction {

	static Log log = LogFactory.getLog(UserSettingEditFormAction.class);

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		UserSettingAddEditForm baseForm = (UserSettingAddEditForm) form;
		// Initialization happens before describe, so the map handed to the loader reflects this
		// request.
		baseForm.initializeProperties(mapping, request);
		Settings settingsBean = baseForm.getBusinessObjectFactory().createObject(Settings.class);
		// The whole form is described into a map, and the loader picks the setting out of those
		// entries.
		Setting setting = settingsBean.loadSettingFromID(PropertyUtils.describe(form));
		// BeanUtils copies each Setting property into the same-named form property, converting
		// values on the way. It throws IllegalArgumentException if the loader returned null.
		BeanUtils.copyProperties(baseForm, setting);
		request.setAttribute("userSettingAddEditForm", baseForm);
		return mapping.findForward("success");
	}
}
