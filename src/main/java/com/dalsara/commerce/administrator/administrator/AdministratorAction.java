/*
 * Builds the administrator list screen for one Struts request. The list form is filled from the
 * request, and an add form is reused or created. An AdministratorProcessor then receives the list
 * form's properties as criteria and returns the matching records, their count and the assigned
 * items. Those results, the caller's edit permission and the breadcrumbs are published as request
 * attributes for the view. The forward depends on the output mode: anything other than "screen"
 * renders through the simple layout.
 */
package com.dalsara.commerce.administrator.administrator;

import com.dalsara.commerce.businessobjects.administrator.AdministratorProcessor;
import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.customer.core.BaseAction;

import java.util.Arrays;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Lists administrators with paging data and an inline add form.
 */
public class AdministratorAction extends BaseAction {

	static Log log = LogFactory.getLog(AdministratorAction.class);

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		AdministratorForm baseForm = (AdministratorForm) form;
		// setProperties must run before the describe call below, because the query criteria are
		// read from this form's properties.
		baseForm.setProperties(request);
		request.setAttribute("mainForm", baseForm);
		AdministratorAddEditForm addForm = (AdministratorAddEditForm) request.getAttribute("administratorAddEditForm");
		// A form already placed in the request by an earlier step is reused so its values survive.
		// A "reset" attribute equal to "true" throws it away for a blank one.
		if (addForm == null || "true".equals(request.getAttribute("reset")))
			addForm = new AdministratorAddEditForm();
		addForm.initializeProperties(mapping, request);
		request.setAttribute("administratorAddEditForm", addForm);
		BusinessObjectFactory bof = (BusinessObjectFactory) request.getAttribute("businessObjectFactory");
		AdministratorProcessor processor = bof.createObject(AdministratorProcessor.class);
		// describe turns every readable property of the list form into one map, so the processor
		// sees the paging, sort and search state as entries.
		Map itemsAndCount = processor.loadAdministratorsAndCount(PropertyUtils.describe(baseForm));
		request.setAttribute("administrators", itemsAndCount.get("items"));
		// The same item collection is published a second time under the generic name
		// "itemCollection".
		request.setAttribute("itemCollection", itemsAndCount.get("items"));
		request.setAttribute("itemCount", itemsAndCount.get("itemCount"));
		request.setAttribute("assignedItems", itemsAndCount.get("assignedItems"));
		// Edit rights need any one of the three roles. For example, a user holding only
		// "administratorEdit" gets "true". A user with none of them gets "false", and the form's
		// edit mode is also forced off.
		if (!request.isUserInRole("superuser") && !request.isUserInRole("administrator") && !request.isUserInRole("administratorEdit")) {
			request.setAttribute("editPermission", "false");
			baseForm.setEditMode("false");
		} else {
			request.setAttribute("editPermission", "true");
		}
		request.setAttribute("breadcrumbs", Arrays.asList(new String[] {"Home", "Administrators"}));
		// A null mode also takes this branch. The mode is published for the view and the form is
		// reset to "screen", so the form no longer carries the alternate mode after this render.
		if (!"screen".equals(baseForm.getOutputMode())) {
			request.setAttribute("outputMode", baseForm.getOutputMode());
			baseForm.setOutputMode("screen");
			return mapping.findForward("successSimpleLayout");
		}
		return mapping.findForward("success");
	}
}
