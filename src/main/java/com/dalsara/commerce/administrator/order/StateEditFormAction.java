/*
 * Prepares the state edit page. The form is set up, and the state is loaded through the
 * "stateProcessorImplementer" object using the form's properties as the lookup map. A found state
 * is copied onto the form and edit permission is set by role. Breadcrumbs, the state and the form
 * are then put on the request before forwarding to "success".
 */
package com.dalsara.commerce.administrator.order;

import com.dalsara.commerce.businessobjects.order.State;
import com.dalsara.commerce.businessobjects.order.StateProcessor;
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
 * Action to prep form bean before forwarding to State Edit Form.
 */
public class StateEditFormAction extends BaseAction {
	static Log log = LogFactory.getLog(StateAddFormAction.class);

	/**
	 * Forwards to JSP for editing of a State.
	 * @param mapping ActionMapping
	 * @param form ActionForm
	 * @param request HttpServletRequest
	 * @param response HttpServletResponse
	 * @return ActionForward - map entry for Struts configuration
	 * @throws Exception
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form,
		HttpServletRequest request, HttpServletResponse response)
		throws Exception {

		if (log.isDebugEnabled()) {
			log.debug("Starting action.");
		}

		StateAddEditForm baseForm = (StateAddEditForm) form;
		baseForm.initializeProperties(mapping, request);
		StateProcessor processor = (StateProcessor) baseForm.getBusinessObjectFactory().
			createObject("stateProcessorImplementer");
		// A null result leaves the form as submitted, and the "state" request attribute set below
		// is then null.
		State state = processor.loadStateFromID(PropertyUtils.describe(form));
		if (state != null) {
			// copyProperties copies each property the state can read and the form can write under
			// the same name, converting values as needed, so a loaded state overwrites the
			// submitted values.
			BeanUtils.copyProperties(baseForm, state);
		}
		// Any one of the roles superuser, administrator or countryEdit gives "true". The attribute
		// is the string "true" or "false", not a Boolean.
		if (!request.isUserInRole("superuser") && !request.isUserInRole("administrator")
				&& !request.isUserInRole("countryEdit")){
			request.setAttribute("editPermission", "false");
		}else{
			request.setAttribute("editPermission", "true");
		}
		Collection bcs = Arrays.asList(new String[]{"Home","States","State Details"});
		request.setAttribute("breadcrumbs", bcs);
		request.setAttribute("state", state);
		request.setAttribute("stateAddEditForm", baseForm);
		return mapping.findForward("success");

	}

}
