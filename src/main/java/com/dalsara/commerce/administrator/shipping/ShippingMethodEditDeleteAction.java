package com.dalsara.commerce.administrator.shipping;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.shipping.ShippingMethodProcessor;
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

/**
 * Saves every listed shipping method in one submit and deletes any that are marked, all through a
 * single processor call.
 */
public class ShippingMethodEditDeleteAction extends BaseAction {

    static Log log = LogFactory.getLog(ShippingMethodEditDeleteAction.class);

    /**
     * This method handles editing and deleting of shipping methods
     * @param mapping
     * @param form
     * @param request
     * @param response
     * @return success
     * @throws Exception
     */
    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form,
                                 HttpServletRequest request,
                                 HttpServletResponse response)
            throws Exception {
        
        if (log.isDebugEnabled()) {
            log.debug("Starting action.");
        }
        
        /** START initialize variables **/
        ShippingMethodForm baseForm = (ShippingMethodForm) form;
        // The factory is read from a request attribute, not from the form.
        BusinessObjectFactory bof = (BusinessObjectFactory) request.getAttribute("businessObjectFactory");
        ShippingMethodProcessor processor = bof.createObject(ShippingMethodProcessor.class);
        /** END initialize variables **/
        
        Map parameters = PropertyUtils.describe(form);

        /** copy the values of each display field into the parameters **/
        for (int j = 0; j < baseForm.getDisplayFields().length; j++) {
            String displayField = baseForm.getDisplayFields()[j];
            // Each display field is read by name and stored under that same name, replacing what
            // describe() produced for it. A name with no matching property makes getProperty
            // throw.
            parameters.put(displayField, PropertyUtils.getProperty(baseForm, displayField));
        }

        /** add the values of the id field */
        parameters.put(baseForm.getIdField(), PropertyUtils.getProperty(baseForm, baseForm.getIdField()));
        
        // deleteID travels with the edited values, so one processor call covers both editing and
        // deleting.
        parameters.put("deleteID", baseForm.getDeleteID());

        processor.editDeleteShippingMethods(parameters);

        /** START add a message to indicate that the record was deleted or saved **/
        ActionMessages messages = new ActionMessages();
        // The same message follows every run, whether records were saved, deleted, or both.
        messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("messages.recordsSaved"));
        saveMessages(request, messages);
        /** END add a message to indicate that the record was deleted or saved **/

        return mapping.findForward("success");
    }
}
