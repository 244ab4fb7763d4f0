/*
 * Shows the add-template page: it prepares an add form, swapping in a new one when a reset is
 * flagged, and sets it and the breadcrumbs as request attributes.
 */
package com.dalsara.commerce.administrator.email;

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
 * Get information to edit to display the add page.
 */
public class TemplateAddFormAction extends BaseAction {

	static Log log = LogFactory.getLog(TemplateAddFormAction.class);

	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {

		if (log.isDebugEnabled()) {
			log.debug("Starting action.");
		}

		TemplateAddEditForm baseForm = (TemplateAddEditForm) form;

		// If reset, start over with a fresh form instance.
		if (request.getAttribute("reset") != null
				&& request.getAttribute("reset").equals("true")) {
			Class classDefinition = baseForm.getClass();
			// Uses the runtime class, so a subclass of TemplateAddEditForm is kept; the class
			// needs an accessible no-argument constructor or newInstance throws.
			baseForm = (TemplateAddEditForm) classDefinition.newInstance();
		}
		baseForm.initializeProperties(mapping, request);
		// Only this request attribute receives the new instance; the form Struts passed in is left
		// as it was.
		request.setAttribute("templateAddEditForm", baseForm);

		// The breadcrumbs to display in the template.
		Collection bcs = Arrays.asList("Home", "Templates",
				"Add Template");
		request.setAttribute("breadcrumbs", bcs);

		return mapping.findForward("success");
	}

}
