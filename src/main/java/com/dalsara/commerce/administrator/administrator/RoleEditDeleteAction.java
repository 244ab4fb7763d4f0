/*
 * Saves a batch of role rows and deletions from the role list screen. It builds a parameter map
 * from the RoleForm and makes sure each display field, the id field and deleteID are in it by
 * name. It hands that map to editDeleteRoles on a RoleProcessor from the request's business object
 * factory, then saves a records-saved message.
 */
package com.dalsara.commerce.administrator.administrator;

import com.dalsara.commerce.businessobjects.administrator.RoleProcessor;
import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.customer.core.BaseAction;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

public class RoleEditDeleteAction extends BaseAction { 

    static Log log = LogFactory.getLog(RoleEditDeleteAction.class);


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

        RoleForm baseForm = (RoleForm) form;

        // Unlike the add and edit actions, this takes the factory from a request attribute; if
        // that attribute is missing, bof is null and the next line throws NullPointerException.
        BusinessObjectFactory bof = (BusinessObjectFactory) request.getAttribute("businessObjectFactory");
        // The processor is requested by its interface type, not by the roleProcessorImplementer
        // key the other role actions use.
        RoleProcessor processor = (RoleProcessor) bof.createObject(RoleProcessor.class);

        Map parameters = PropertyUtils.describe(form);
        
        // Each field named in getDisplayFields is read through its getter and stored under its own
        // name; a name with no getter makes getProperty throw NoSuchMethodException.
        for (int j = 0; j < baseForm.getDisplayFields().length; j++) {
            String displayField = baseForm.getDisplayFields()[j];
            parameters.put(displayField, PropertyUtils.getProperty(baseForm,
                    displayField));
        }
        // The id field is looked up by the name getIdField returns, so the map key follows that
        // setting.
        parameters.put(baseForm.getIdField(), PropertyUtils.getProperty(baseForm,
                baseForm.getIdField()));
        // Stored under the fixed key deleteID, whatever the form's id field is called.
        parameters.put("deleteID", baseForm.getDeleteID());
        processor.editDeleteRoles(parameters);


        // A new message collection, not one held by the form, is saved directly onto this request.
        ActionMessages messages = new ActionMessages();

        messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(
                "messages.recordsSaved"));
        saveMessages(request, messages);

        return mapping.findForward("success");
    }
}
