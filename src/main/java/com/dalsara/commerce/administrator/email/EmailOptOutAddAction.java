/*
 * Handles submission of a new email opt-out. The form's properties go as a map to the processor's
 * addEmailOptOut. On success it adds a confirmation message and, when the new record comes back,
 * its id and a link message for editing it. Messages are then saved and "reset" is set so the add
 * form starts empty. It always forwards to "success".
 */
package com.dalsara.commerce.administrator.email;

import com.dalsara.commerce.administrator.core.BaseAdministratorForm;
import com.dalsara.commerce.businessobjects.email.EmailOptOut;
import com.dalsara.commerce.businessobjects.email.EmailOptOutProcessor;
import com.dalsara.commerce.customer.core.BaseAction;

import java.util.Map;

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

public class EmailOptOutAddAction extends BaseAction {

    static Log log = LogFactory.getLog(EmailOptOutAddAction.class);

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
        BaseAdministratorForm baseForm = (BaseAdministratorForm) form;

        // Add the EmailOptOut
        EmailOptOutProcessor processor = (EmailOptOutProcessor) baseForm.getBusinessObjectFactory().createObject(EmailOptOutProcessor.class);
        Map results = processor.addEmailOptOut(PropertyUtils.describe(form));

        // A null result, a missing resultCode or a resultCode of "0" all count as success. Any
        // other code adds no message and sets no reset, so the entered values stay in the add
        // form.
        if (results==null || results.get("resultCode")==null || results.get("resultCode").equals("0")) {
            baseForm.getMessages().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("messages.recordAdded"));
            if (results!=null && results.get("newRecord")!=null) {
                 EmailOptOut newRecord = (EmailOptOut)results.get("newRecord");
                 request.setAttribute("newEmailOptOutID", new Integer(newRecord.getEmailOptOutID()));
                 // The link embeds the new id: an id of 42 gives
                 // "EmailOptOutEditForm.do?emailOptOutID=42". The okNotToEscapeMessages flag is
                 // put on the request only when this link message is added.
                 baseForm.getMessages().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("messages.editNewRecord", "EmailOptOutEditForm.do?emailOptOutID=" + newRecord.getEmailOptOutID()));
                 request.setAttribute("okNotToEscapeMessages",Boolean.TRUE);
            }
            saveMessages(baseForm.getRequest(), baseForm.getMessages());
            // Tells the next list or add-form action to replace the stored add form with an empty
            // one.
            request.setAttribute("reset", "true");
        }

        // Forward
        return mapping.findForward("success");

    }

}
