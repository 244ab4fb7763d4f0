/*
 * Saves an edited role with the same steps as the add action, but calls editRole and reports
 * messages.recordSaved. It sets no reset attribute, so the edited values stay in the form.
 */
package com.dalsara.commerce.administrator.administrator;

import com.dalsara.commerce.administrator.core.BaseAdministratorForm;
import com.dalsara.commerce.businessobjects.administrator.RoleProcessor;
import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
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

public class RoleEditAction extends BaseAction {

    static Log log = LogFactory.getLog(RoleEditAction.class);

    /**
     * @see org.apache.struts.action.Action#execute(org.apache.struts.action.ActionMapping,
     *      org.apache.struts.action.ActionForm,
     *      javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
     */
    public ActionForward execute(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response)
            throws Exception {

        if (log.isDebugEnabled()) {
            log.debug("Starting action.");
        }
        
        // The form must extend BaseAdministratorForm, since its factory supplies the processor
        // under the key roleProcessorImplementer.
        BaseAdministratorForm baseForm = (BaseAdministratorForm) form;
        BusinessObjectFactory bof = baseForm.getBusinessObjectFactory();
        RoleProcessor processor = (RoleProcessor) bof.createObject("roleProcessorImplementer");
        // Every readable form property goes to editRole in one map keyed by property name; an
        // exception here skips both the message and the forward.
        processor.editRole(PropertyUtils.describe(form));
        
        //	  Update any messages

        baseForm.getMessages().add(ActionErrors.GLOBAL_MESSAGE,
                new ActionMessage("messages.recordSaved"));
        // The message is saved on the request held by the form, as in the add action.
        saveMessages(baseForm.getRequest(), baseForm.getMessages());



        return mapping.findForward("success");
    }
}
