/*
 * Applies a batch of edits and deletions from the payment list form. It starts from the form's
 * described properties, writes each display field and the ID field again by name, adds the delete
 * ID, and hands the whole map to editDeletePayments. A new message collection, not the form's,
 * carries the "messages.recordsSaved" notice.
 */
package com.dalsara.commerce.administrator.payment;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.payment.AdminPaymentProcessor;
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

public class PaymentEditDeleteAction
    extends BaseAction
{
    static Log log = LogFactory.getLog(PaymentEditDeleteAction.class);

    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
        HttpServletResponse response)
        throws Exception
    {
        if (log.isDebugEnabled())
        {
            log.debug("Starting action.");
        }

        PaymentForm aForm = (PaymentForm) form;

        BusinessObjectFactory bof = (BusinessObjectFactory) request.getAttribute("businessObjectFactory");
        AdminPaymentProcessor paymentProcessor = (AdminPaymentProcessor) bof.createObject(AdminPaymentProcessor.class);

        // This gives the base map. The loop and puts below then write entries by property name,
        // replacing any entry describe made with the value read through getProperty.
        Map parameters = PropertyUtils.describe(form);

        // Each name returned by getDisplayFields() must be a readable form property, or
        // getProperty throws and nothing is passed to the processor.
        for (int j = 0; j < aForm.getDisplayFields().length; j++)
        {
            String displayField = aForm.getDisplayFields()[j];
            parameters.put(displayField, PropertyUtils.getProperty(aForm, displayField));
        }

        // The key here is itself a form value. For example, if getIdField() returns "paymentID",
        // that property's value is stored under "paymentID".
        parameters.put(aForm.getIdField(), PropertyUtils.getProperty(aForm, aForm.getIdField()));
        parameters.put("deleteID", aForm.getDeleteID());

        paymentProcessor.editDeletePayments(parameters);

        ActionMessages messages = new ActionMessages();
        // The messages are saved directly on the servlet request rather than on the form's
        // request.
        messages.add("org.apache.struts.action.GLOBAL_MESSAGE", new ActionMessage("messages.recordsSaved"));
        saveMessages(request, messages);

        return mapping.findForward("success");
    }
}
