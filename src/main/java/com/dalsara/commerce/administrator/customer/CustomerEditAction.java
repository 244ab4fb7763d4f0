/*
 * Saves an administrator's edit of a customer and reports the outcome as Struts messages. The
 * form's incoming parameters are passed as a map to the processor's editCustomer. A resultCode
 * other than "0" becomes error messages: two linked messages when the result also holds an
 * existingRecord, otherwise one. Any other outcome puts the returned updatedRecord on the request
 * and queues a saved message. Both message collections are then saved on the form's request, and
 * control always goes to the success forward.
 */
package com.dalsara.commerce.administrator.customer;

import com.dalsara.commerce.administrator.core.BaseAdministratorForm;
import com.dalsara.commerce.businessobjects.customer.Customer;
import com.dalsara.commerce.businessobjects.customer.CustomerProcessor;
import com.dalsara.commerce.customer.core.BaseAction;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

public class CustomerEditAction extends BaseAction {

    static Log log = LogFactory.getLog(CustomerEditAction.class);

    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {

        if (log.isDebugEnabled())
            log.debug("Starting action.");

        // The form must be a BaseAdministratorForm, or this cast throws ClassCastException before
        // any work is done.
        BaseAdministratorForm baseForm = (BaseAdministratorForm) form;
        // The processor is looked up by the name "customerProcessorImplementer" and cast. The
        // factory must map that name to a CustomerProcessor.
        CustomerProcessor processor = (CustomerProcessor) baseForm.getBusinessObjectFactory().createObject("customerProcessorImplementer");

        // use the editCustomer method to edit the customer
        Map<?, ?> results = processor.editCustomer(baseForm.mapOfIncomingParams());

        // A result code other than 0 means the save failed
        if (results != null && results.get("resultCode") != null && !results.get("resultCode").equals("0")) {

            // A duplicate record blocked the save
            if (results != null && results.get("existingRecord") != null) {
                // indicate the name of the duplicate field
                Customer existingRecord = (Customer) results.get("existingRecord");
                // The user name is XML-escaped here because the next line flags this request's
                // messages with okNotToEscapeMessages.
                String existingCode = StringEscapeUtils.escapeXml11(existingRecord.getUserName());
                request.setAttribute("okNotToEscapeMessages", Boolean.TRUE);

                // The message key is built from the code, so a resultCode of "2" gives key
                // errors.resultCode2. The duplicate field name and the escaped user name are its
                // two arguments.
                baseForm.getErrors().add(ActionMessages.GLOBAL_MESSAGE,
                        new ActionMessage("errors.resultCode" + results.get("resultCode"), results.get("duplicateField"), existingCode));
                // This second message carries a link to the existing customer's edit form, built
                // from its customerID, so the administrator can open the clashing record.
                baseForm.getErrors().add(
                        ActionMessages.GLOBAL_MESSAGE,
                        new ActionMessage("errors.editExistingRecord", "CustomerEditForm.do?customerID=" + existingRecord.getCustomerID(), results
                                .get("duplicateField"), existingCode));
            } else {
                // Without an existingRecord, only the code-derived key is added, with no
                // arguments.
                baseForm.getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.resultCode" + results.get("resultCode")));
            }
        } else {
            // the saved customer comes back as updatedRecord
            Customer customer = (Customer) results.get("updatedRecord");
            // A missing resultCode also lands in this branch, so it is handled the same as "0".
            request.setAttribute("customer", customer);
            baseForm.getMessages().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("messages.recordSaved"));
        }

        // save the form parts
        saveMessages(baseForm.getRequest(), baseForm.getMessages());
        // Both collections are saved on every path. One of them stays empty depending on the
        // branch taken.
        saveErrors(baseForm.getRequest(), baseForm.getErrors());

        // Success and failure both return the same forward. The saved messages tell them apart.
        return mapping.findForward("success");
    }
}
