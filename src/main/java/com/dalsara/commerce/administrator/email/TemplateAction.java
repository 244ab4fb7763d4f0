/*
 * Builds the template list page. The list form is filled from the request, a processor loads the
 * templates with a count, and the results, an add form, a permission flag and breadcrumbs are set
 * as request attributes. The form's output mode then picks the normal page, a print layout or an
 * Excel download.
 */
package com.dalsara.commerce.administrator.email;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.email.TemplateProcessor;
import com.dalsara.commerce.customer.core.BaseAction;

import java.util.Arrays;
import java.util.Collection;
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
 * Template list action.
 */
public class TemplateAction extends BaseAction {

	static Log log = LogFactory.getLog(TemplateAction.class);

	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		if (log.isDebugEnabled()) {
			log.debug("Starting action.");
		}

		TemplateForm baseForm = (TemplateForm) form;

		// Set the list properties from the request.
		baseForm.setProperties(request);

		// Pass the form to the template via a request attribute.
		request.setAttribute("mainForm", baseForm);

		// Get the add form for the list page.
		TemplateAddEditForm addForm = (TemplateAddEditForm) request
				.getAttribute("templateAddEditForm");
		// The add form is reused from the request unless a reset attribute equal to "true" is
		// present; TemplateAddAction sets that after a successful add, so if the same request
		// reaches here a blank add form replaces the saved values.
		if (addForm == null || (request.getAttribute("reset") != null && request.getAttribute("reset").equals("true"))) {
			// Create a new form
			addForm = new TemplateAddEditForm();
		}

		addForm.initializeProperties(mapping, request);
		request.setAttribute("templateAddEditForm", addForm);

		// Get the template list.
		BusinessObjectFactory bof = (BusinessObjectFactory) request
				.getAttribute("businessObjectFactory");
		TemplateProcessor processor = bof
				.createObject(TemplateProcessor.class);
		// The returned map is read under "items" and "itemCount"; the items are exposed under two
		// attribute names, templates and itemCollection.
		Map templatesAndCount = processor.loadTemplatesAndCount(PropertyUtils
				.describe(baseForm));
		request.setAttribute("templates", templatesAndCount.get("items"));
		request.setAttribute("itemCollection", templatesAndCount.get("items"));
		request.setAttribute("itemCount", templatesAndCount.get("itemCount"));

		// Set a flag so the template knows to display edit text boxes rather
		// than labels.
		if (request.isUserInRole("superuser")
				|| request.isUserInRole("administrator")
				|| request.isUserInRole("templateEdit")) {
			request.setAttribute("editPermission", "true");
		} else {
			request.setAttribute("editPermission", "false");
			// Without an edit role the form is also forced out of edit mode.
			baseForm.setEditMode("false");
		}

		// The breadcrumbs to display in the template.
		Collection bcs = Arrays.asList("Home", "Templates");
		request.setAttribute("breadcrumbs", bcs);

		if (baseForm.getOutputMode().equals("print")) {

			request.setAttribute("outputMode", "print");
			// Mode goes back to screen so the form no longer holds print mode once this response
			// is chosen.
			baseForm.setOutputMode("screen");
			return mapping.findForward("successSimpleLayout");
		} else if (baseForm.getOutputMode().equals("excel")) {
			request.setAttribute("outputMode", "excel");
			baseForm.setOutputMode("screen");
			// Excel uses the same simple layout as print, but these headers make the browser
			// download the page as templates.xls.
			response.setHeader("Content-Type", "application/vnd.ms-excel");
			response.setHeader("Content-Disposition",
					"attachment; filename=templates.xls");
			return mapping.findForward("successSimpleLayout");
		} else {
			return mapping.findForward("success");
		}
	}
}
