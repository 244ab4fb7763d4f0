/*
 * Saves changes to an existing email opt-out. The form's properties go as a map to the processor's
 * editEmailOptOut. A "recordSaved" message is then added and saved, and the action forwards to
 * "success".
 */
package com.dalsara.commerce.administrator.email;

import com.dalsara.commerce.businessobjects.email.EmailOptOutProcessor;
import com.dalsara.commerce.customer.core.BaseAction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

public class EmailOptOutEditAction extends BaseAction {
    
    static Log log = LogFactory.getLog(EmailOptOutEditAction.class);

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

        // Edit the EmailOptOut
        EmailOptOutProcessor processor = (EmailOptOutProcessor) baseForm.getBusinessObjectFactory().createObject("emailOptOutProcessorImplementer");
        // Any return value from editEmailOptOut is ignored, so the saved message follows whenever
        // this call returns normally. An exception leaves execute through its throws clause before
        // any message is added.
        processor.editEmailOptOut(PropertyUtils.describe(form));
        baseForm.getMessages().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("messages.recordSaved"));
        saveMessages(baseForm.getRequest(), baseForm.getMessages());

        // Forward
        return mapping.findForward("success");

    }

}
