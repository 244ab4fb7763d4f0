/*
 * Handles the add-role submit. It gets a RoleProcessor from the form's business object factory and
 * passes it every readable form property as a map. It then records a record-added message and
 * marks the request for a form reset before forwarding to success.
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

public class RoleAddAction extends BaseAction {

    static Log log = LogFactory.getLog(RoleAddAction.class);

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
        
        // Any form bound to this action must extend BaseAdministratorForm, or this cast throws
        // ClassCastException.
        BaseAdministratorForm baseForm = (BaseAdministratorForm) form;
        BusinessObjectFactory bof = baseForm.getBusinessObjectFactory();
        RoleProcessor processor = (RoleProcessor) bof.createObject("roleProcessorImplementer");
        // PropertyUtils.describe turns each readable bean property into a map entry keyed by its
        // name; if addRole throws, execute exits before any message is saved.
        processor.addRole(PropertyUtils.describe(form));
        
        //	  Update any messages

        baseForm.getMessages().add(ActionErrors.GLOBAL_MESSAGE,
                new ActionMessage("messages.recordAdded"));
        // The messages are saved on the request held by the form, not on the request parameter.
        saveMessages(baseForm.getRequest(), baseForm.getMessages());

        // RoleAddFormAction looks for this attribute equal to true and then swaps in a new empty
        // form, so the next add starts blank.
        request.setAttribute("reset", "true");


        return mapping.findForward("success");
    }
}
