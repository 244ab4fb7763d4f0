/*
 * Builds the role list screen in the same way as the administrator list. The role form is
 * populated from the request and an add form is reused or created. A RoleProcessor receives the
 * form's properties and returns the roles, their count and the assigned items. Those results are
 * published as request attributes together with the edit permission and breadcrumbs. A
 * non-"screen" output mode switches the response to the simple layout forward.
 */
package com.dalsara.commerce.administrator.administrator;

import com.dalsara.commerce.businessobjects.administrator.RoleProcessor;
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
 * Lists roles with paging data and an inline add form.
 */
public class RoleAction extends BaseAction {

	static Log log = LogFactory.getLog(RoleAction.class);

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		RoleForm baseForm = (RoleForm) form;
		// Populating the form first matters because the processor call below reads its criteria
		// from this form through describe.
		baseForm.setProperties(request);
		request.setAttribute("mainForm", baseForm);
		RoleAddEditForm addForm = (RoleAddEditForm) request.getAttribute("roleAddEditForm");
		// An add form left in the request by an earlier step keeps its values unless the "reset"
		// attribute is "true", in which case a fresh form replaces it.
		if (addForm == null || "true".equals(request.getAttribute("reset")))
			addForm = new RoleAddEditForm();
		addForm.initializeProperties(mapping, request);
		request.setAttribute("roleAddEditForm", addForm);
		BusinessObjectFactory bof = (BusinessObjectFactory) request.getAttribute("businessObjectFactory");
		RoleProcessor processor = bof.createObject(RoleProcessor.class);
		Map itemsAndCount = processor.loadRolesAndCount(PropertyUtils.describe(baseForm));
		// The role list goes out twice, under "roles" and under the generic "itemCollection", from
		// the same map entry.
		request.setAttribute("roles", itemsAndCount.get("items"));
		request.setAttribute("itemCollection", itemsAndCount.get("items"));
		request.setAttribute("itemCount", itemsAndCount.get("itemCount"));
		request.setAttribute("assignedItems", itemsAndCount.get("assignedItems"));
		// Holding any one of superuser, administrator or administratorEdit is enough to edit.
		// Without all three checks failing, the list is not read-only, so only a user with none of
		// them sees "false" and loses edit mode.
		if (!request.isUserInRole("superuser") && !request.isUserInRole("administrator") && !request.isUserInRole("administratorEdit")) {
			request.setAttribute("editPermission", "false");
			baseForm.setEditMode("false");
		} else {
			request.setAttribute("editPermission", "true");
		}
		request.setAttribute("breadcrumbs", Arrays.asList(new String[] {"Home", "Roles"}));
		// Any mode but "screen", null included, records the mode and sets the form back to
		// "screen" before choosing the simple layout.
		if (!"screen".equals(baseForm.getOutputMode())) {
			request.setAttribute("outputMode", baseForm.getOutputMode());
			baseForm.setOutputMode("screen");
			return mapping.findForward("successSimpleLayout");
		}
		return mapping.findForward("success");
	}
}
