/*
 * Prepares the job settings page: a new BaseForm supplies the business object factory and error
 * list, the loaded settings go into the request as administratorSettings, then the templates from
 * loadAllTemplates go in as templates, with breadcrumbs, before forwarding to success.
 */
package com.dalsara.commerce.administrator.core;

import com.dalsara.commerce.businessobjects.core.Settings;
import com.dalsara.commerce.businessobjects.email.Template;
import com.dalsara.commerce.businessobjects.email.TemplateProcessor;
import com.dalsara.commerce.customer.core.BaseAction;
import com.dalsara.commerce.customer.core.BaseForm;

import java.util.Arrays;
import java.util.Collection;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

public class SettingsJobFormAction extends BaseAction {
    static Log log = LogFactory.getLog(SettingsJobFormAction.class);
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        if (log.isDebugEnabled()) {
            log.debug("Starting action.");
        }
        
        // The form passed in is not used; a new BaseForm is built and initialized to reach the
        // factory and the error list.
        BaseForm baseForm = new BaseForm();
		baseForm.initializeProperties(mapping,request);
		try {
			Settings settingsBean = (Settings)baseForm.getBusinessObjectFactory().createObject(Settings.class);
			request.setAttribute("administratorSettings", settingsBean.loadSettings());
		} catch (Exception e) {
			// Any failure loading settings is shown with the exception's text and sends the user
			// to the error forward, skipping the templates.
			baseForm.getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.settingsLoadError", e.toString()));
			saveErrors(request, baseForm.getErrors());
			return mapping.findForward("error");
		}
        
		// Outside the try, so a failure loading templates is thrown out of execute instead of
		// reaching the error forward.
		TemplateProcessor processor = (TemplateProcessor)baseForm.getBusinessObjectFactory().createObject("templateProcessorImplementer");
		Collection<Template> templates = processor.loadAllTemplates();
		request.setAttribute("templates", templates);

		Collection bcs = Arrays.asList(new String[] {"Home", "Settings"});
		request.setAttribute("breadcrumbs", bcs);
		if (log.isDebugEnabled()) {
			log.debug("Finished with Action.");
		}
		return mapping.findForward("success");
    }


}
