/*
 * Builds the email opt-out list page. It prepares the search form and the add form shown beside
 * the list. It then loads the matching opt-outs, their count and every template through processors
 * from the request's business object factory. Edit permission comes from the user's roles. The
 * page is forwarded as print, Excel download or normal screen output. Every result reaches the
 * view only as a request attribute.
 */
package com.dalsara.commerce.administrator.email;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.email.EmailOptOutProcessor;
import com.dalsara.commerce.businessobjects.email.Template;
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

public class EmailOptOutAction extends BaseAction {
    
    static Log log = LogFactory.getLog(EmailOptOutAction.class);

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
        EmailOptOutForm baseForm = (EmailOptOutForm) form;
        baseForm.setProperties(request);
        // Exposed as "mainForm" so the view can reach the search form under a fixed name.
        request.setAttribute("mainForm", baseForm);
        
        // Create the child-add form and set up properties
        EmailOptOutAddEditForm addForm = (EmailOptOutAddEditForm)request.getAttribute("emailOptOutAddEditForm");
        // Reuses an add form already stored under "emailOptOutAddEditForm", which keeps values the
        // user typed. A fresh form replaces it when no form is stored, or when "reset" is "true",
        // which EmailOptOutAddAction sets after a successful add.
        if (addForm==null || (request.getAttribute("reset")!=null && request.getAttribute("reset").equals("true")))
            addForm = new EmailOptOutAddEditForm();
        // Initialization runs on both a reused form and a new one, so either is prepared the same
        // way before it is stored back.
        addForm.initializeProperties(mapping, request);
        request.setAttribute("emailOptOutAddEditForm", addForm);

        // Load the data
        BusinessObjectFactory bof = (BusinessObjectFactory) request.getAttribute("businessObjectFactory");
        EmailOptOutProcessor processor = (EmailOptOutProcessor) bof.createObject(EmailOptOutProcessor.class);
        // The whole search form is turned into a property-name-to-value map by
        // PropertyUtils.describe and passed as criteria. The processor's result map is read under
        // "items" for the rows and "itemCount" for the count.
        Map emailOptOutsAndCount = processor.loadEmailOptOutsAndCount(PropertyUtils.describe(baseForm));
        request.setAttribute("emailOptOuts", emailOptOutsAndCount.get("items"));
        // The same collection is also stored under the generic name "itemCollection", next to the
        // entity-specific "emailOptOuts".
        request.setAttribute("itemCollection", emailOptOutsAndCount.get("items"));
        request.setAttribute("itemCount", emailOptOutsAndCount.get("itemCount"));

        // Load the parent records
        TemplateProcessor tProcessor = (TemplateProcessor) bof.createObject(TemplateProcessor.class);
        Collection<Template> templates = tProcessor.loadAllTemplates();
        request.setAttribute("templates", templates);
 

         // Any one of the three roles grants editing. Otherwise the view is told editing is off,
         // and the form's edit mode is forced to "false".
         if ( !request.isUserInRole("superuser") && !request.isUserInRole("administrator") && !request.isUserInRole("emailOptOutEdit")) {
             request.setAttribute("editPermission", "false");
             baseForm.setEditMode("false");
        } else {
             request.setAttribute("editPermission", "true");
        }

        // Create breadcrumbs and forward
        Collection bcs = Arrays.asList(new String[]{"Home", "Email Opt Outs"});
        request.setAttribute("breadcrumbs", bcs);
        // Print and Excel both use the simple layout. Excel also sends headers that make the
        // browser download the page as emailOptOuts.xls. Either mode is reset to "screen", so a
        // later request using this form returns to normal output. Any other mode forwards to
        // "success".
        if (baseForm.getOutputMode().equals("print")) {
            request.setAttribute("outputMode", "print");
            baseForm.setOutputMode("screen");
            return mapping.findForward("successSimpleLayout");
        } else if (baseForm.getOutputMode().equals("excel")) {
            request.setAttribute("outputMode", "excel");
            baseForm.setOutputMode("screen");
            response.setHeader("Content-Type", "application/vnd.ms-excel");
            response.setHeader("Content-Disposition", "attachment; filename=emailOptOuts.xls");
            return mapping.findForward("successSimpleLayout");
        } else {
            return mapping.findForward("success");
        }

    }

}
