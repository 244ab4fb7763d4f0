/*
 * Prepares the template detail page for viewing or editing. It lets the form initialize itself
 * from the mapping and request, gets a TemplateProcessor from the form's business object factory,
 * and loads a Template using the form's properties described as a map. When a template is found,
 * its properties are copied onto the form. The request then receives an edit-permission flag,
 * breadcrumbs, the template and the form before the action forwards to "success".
 */
package com.dalsara.commerce.administrator.email;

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

public class TemplateEditFormAction extends BaseAction {

	static Log log = LogFactory.getLog(TemplateAddFormAction.class);

	public ActionForward execute(ActionMapping mapping, ActionForm form,
		HttpServletRequest request, HttpServletResponse response)
		throws Exception {

		if (log.isDebugEnabled()) {
			log.debug("Starting action.");
		}
		
		//get the page basics
		TemplateAddEditForm baseForm = (TemplateAddEditForm) form;
		baseForm.initializeProperties(mapping, request);

		//the business object factory
        TemplateProcessor processor = 
        baseForm.getBusinessObjectFactory().createObject( TemplateProcessor.class ) ;

		//load the current Template given an unique ID
		Template template = processor.loadTemplateFromID(PropertyUtils.describe(form));

		//copy the values form the Template bean to the form bean
		if (template != null) {
			// When no template matches, the form keeps whatever values the request bound, and the
			// "template" attribute set below is null.
			BeanUtils.copyProperties(baseForm, template);
		}

		// Any one of the three roles is enough. The flag is stored as the string "true" or
		// "false", not as a Boolean.
		if (request.isUserInRole("superuser") || request.isUserInRole("administrator")
				|| request.isUserInRole("templateEdit") ) {
			request.setAttribute("editPermission", "true");
		} else {
			request.setAttribute("editPermission", "false");
		}
        
		//set the proper breadcrumbs
		Collection bcs = Arrays.asList(new String[] { "Home", "Templates", "Template Details" });
		request.setAttribute("breadcrumbs", bcs);
		request.setAttribute("template", template);
        request.setAttribute("templateAddEditForm", baseForm);

		return mapping.findForward("success");
	}
}
