/*
 * Applies a bulk edit-and-delete from the customer list screen. It builds a parameter map from the
 * CustomerForm's readable properties and puts each display field and the id field with the form's
 * current values. It adds deleteID and passes the map to editDeleteCustomers on a processor
 * created from the request's businessObjectFactory attribute. A records-saved message is then
 * queued and control goes to success without examining any result.
 */
package com.dalsara.commerce.administrator.customer;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.customer.CustomerProcessor;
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

public class CustomerEditDeleteAction extends BaseAction {

    static Log log = LogFactory.getLog(CustomerEditDeleteAction.class);

    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {

        if (log.isDebugEnabled())
            log.debug("Starting action.");

        CustomerForm baseForm = (CustomerForm) form;

        // The factory comes from a request attribute rather than from the form. If no earlier step
        // set it, bof is null and createObject throws NullPointerException.
        BusinessObjectFactory bof = (BusinessObjectFactory) request.getAttribute("businessObjectFactory");

        CustomerProcessor processor = bof.createObject(CustomerProcessor.class);

        // Map of every readable bean property of the form, keyed by property name.
        Map<String, Object> parameters = PropertyUtils.describe(form);

        // Each name in the form's displayFields becomes a key holding that property's current
        // value, read through its getter.
        for (int j = 0; j < baseForm.getDisplayFields().length; j++) {
            String displayField = baseForm.getDisplayFields()[j];
            parameters.put(displayField, PropertyUtils.getProperty(baseForm, displayField));
        }
        // The id field is written under its own configured name, so the processor finds it by that
        // name.
        parameters.put(baseForm.getIdField(), PropertyUtils.getProperty(baseForm, baseForm.getIdField()));
        // deleteID is put under a fixed key, independent of the form's configuration.
        parameters.put("deleteID", baseForm.getDeleteID());

        processor.editDeleteCustomers(parameters);

        ActionMessages messages = new ActionMessages();
        messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("messages.recordsSaved"));
        // The message is saved on the action's request, not on a request held by the form.
        saveMessages(request, messages);

        return mapping.findForward("success");
    }
}
