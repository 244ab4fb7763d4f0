/*
 * Prepares the page for adding an email opt-out. It takes the submitted form, or a new instance of
 * the same class when "reset" is "true". The form is initialized and stored under
 * "emailOptOutAddEditForm". All templates are loaded for the page, three-level breadcrumbs are
 * set, and it forwards to "success".
 */
package com.dalsara.commerce.administrator.email;

import com.dalsara.commerce.businessobjects.email.Template;
import com.dalsara.commerce.businessobjects.email.TemplateProcessor;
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

public class EmailOptOutAddFormAction extends BaseAction {
    
    static Log log = LogFactory.getLog(EmailOptOutAddFormAction.class);

    public ActionForward execute(
            ActionMapping mapping,
            ActionForm form,
            HttpServletRequest request,
            HttpServletResponse response)
             throws Exception
    {

        if (log.isDebugEnabled()) {
            log.debug("Starting action.");
        }
        // Set up properties
        EmailOptOutAddEditForm baseForm = (EmailOptOutAddEditForm) form;
        if (request.getAttribute("reset")!=null && request.getAttribute("reset").equals("true"))
            baseForm = (EmailOptOutAddEditForm)baseForm.getClass().newInstance();
        baseForm.initializeProperties(mapping, request);
        request.setAttribute("emailOptOutAddEditForm", baseForm);

        // Load the parent records
        TemplateProcessor processor = (TemplateProcessor) baseForm.getBusinessObjectFactory().createObject("templateProcessorImplementer");
        Collection<Template> templates = processor.loadAllTemplates();
        request.setAttribute("templates", templates);
 

        // Create breadcrumbs and forward
        Collection bcs = Arrays.asList(new String[]{"Home", "Email Opt Outs", "Add Email Opt Out"});
        request.setAttribute("breadcrumbs", bcs);
        return mapping.findForward("success");

    }

}
