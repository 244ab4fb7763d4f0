/*
 * Prepares the detail page for one email opt-out record. The whole form is passed as a property
 * map to the opt-out processor, and any record it returns is copied onto the form. All templates,
 * an edit-permission flag, breadcrumbs, the record and the form are then set as request attributes
 * before the success forward.
 */
package com.dalsara.commerce.administrator.email;

import com.dalsara.commerce.businessobjects.email.EmailOptOut;
import com.dalsara.commerce.businessobjects.email.EmailOptOutProcessor;
import com.dalsara.commerce.businessobjects.email.Template;
import com.dalsara.commerce.businessobjects.email.TemplateProcessor;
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
 * Get information to edit to display the edit page.
 */
public class EmailOptOutEditFormAction extends BaseAction {

	static Log log = LogFactory.getLog(EmailOptOutAddFormAction.class);

	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {

		if (log.isDebugEnabled()) {
			log.debug("Starting action.");
		}

		EmailOptOutAddEditForm baseForm = (EmailOptOutAddEditForm) form;
		// Prepares the form from the mapping and request; the business object factory used below
		// is read from this form.
		baseForm.initializeProperties(mapping, request);

		// Get email opt out information.
		EmailOptOutProcessor processor = (EmailOptOutProcessor) baseForm
				.getBusinessObjectFactory().createObject(
						EmailOptOutProcessor.class);
		EmailOptOut emailOptOut = processor.loadEmailOptOutFromID(PropertyUtils
				.describe(form));
		// When no record is found, the form keeps the submitted values and the emailOptOut
		// attribute set further down is null.
		if (emailOptOut != null) {
			// Copies each like-named readable property of the loaded record onto the form,
			// converting values to the form's property types.
			BeanUtils.copyProperties(baseForm, emailOptOut);
		}

		// Get a list of templates to display in the form.
		TemplateProcessor tProcessor = (TemplateProcessor) baseForm
				.getBusinessObjectFactory().createObject(
						"templateProcessorImplementer");
		// This processor is looked up by the name templateProcessorImplementer rather than by
		// class.
		Collection<Template> templates = tProcessor.loadAllTemplates();
		request.setAttribute("templates", templates);

		// Determine if the current user has permission to edit the record.
		if (request.isUserInRole("superuser")
				|| request.isUserInRole("administrator")
				|| request.isUserInRole("emailOptOutEdit")) {
			// The flag is a string: "true" when the user has any of the three roles, otherwise
			// "false".
			request.setAttribute("editPermission", "true");
		} else {
			request.setAttribute("editPermission", "false");
		}

		// The breadcrumbs to display in the template.
		Collection bcs = Arrays.asList("Home", "Email Opt Outs",
				"Email Opt Out Details");
		request.setAttribute("breadcrumbs", bcs);

		request.setAttribute("emailOptOut", emailOptOut);
		request.setAttribute("emailOptOutAddEditForm", baseForm);

		return mapping.findForward("success");
	}

}
