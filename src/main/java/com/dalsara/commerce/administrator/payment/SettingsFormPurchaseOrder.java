package com.dalsara.commerce.administrator.payment;

import com.dalsara.commerce.customer.core.BaseDynaForm;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * Form for the purchase order payment settings.
 */
public class SettingsFormPurchaseOrder extends BaseDynaForm {
  
    private static final long serialVersionUID = 8570811491893082441L;

    /** Commons Logging instance. */
    static Log log = LogFactory.getLog(SettingsFormPurchaseOrder.class);

    /**
     * Perform validation on this form.
     * 
     * @param mapping The mapping used to select this instance
     * @param request HTTP Servlet Request
     * @return the validation errors
     */
    @Override
    public ActionErrors validate(ActionMapping mapping,
            HttpServletRequest request) {

        if (log.isDebugEnabled()) {
            log.debug("Starting validation.");
        }

        // Initialize the form's properties
        initializeProperties(mapping, request);

        // Status is the only required setting here. Any non-empty value passes.
        if ((request.getParameter("purchaseOrderStatus") == null)
                || (request.getParameter("purchaseOrderStatus")).length() == 0) {
            // The global key lists this error with the page-wide messages.
            this.getErrors().add("org.apache.struts.action.GLOBAL_MESSAGE",
                    new ActionMessage("errors.required", "Status"));
        }

        // An empty collection lets the submission proceed.
        return this.getErrors();

    }
}
