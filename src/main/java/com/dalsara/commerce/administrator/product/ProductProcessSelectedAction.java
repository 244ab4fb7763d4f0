/*
 * Checks the bulk-action submit from the product list and sends it on. With no selected IDs or no
 * chosen action, it saves a global error and forwards to "failure". The action "runSalesReport"
 * queues a prompt and goes to its own forward, and any other action forwards to "success".
 */
package com.dalsara.commerce.administrator.product;

import com.dalsara.commerce.customer.core.BaseAction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

public class ProductProcessSelectedAction extends BaseAction {

	static Log log = LogFactory.getLog(ProductProcessSelectedAction.class);

	/**
	 * The selection is checked before the action, so when both are missing only "No records were
	 * selected." is reported.
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		
		if (log.isDebugEnabled()) log.debug("Starting action.");
		
		// The mapping must bind a ProductForm; any other form type fails this cast with a
		// ClassCastException.
		ProductForm baseForm = (ProductForm)form;
		ActionMessages messages = new ActionMessages();
		if ((baseForm.getSelectedID() == null) || (baseForm.getSelectedID().length == 0)) {
				// error
				ActionErrors errors = new ActionErrors();
				errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.detail", "No records were selected.") );
				saveErrors(request, errors);
				if (log.isInfoEnabled() && (!errors.isEmpty())) log.info("Validation error(s): " +  errors.toString());
				return mapping.findForward("failure");
		}
		if ((baseForm.getWithSelected() == null) || (baseForm.getWithSelected().length() == 0)) {
				// error
				ActionErrors errors = new ActionErrors();
				errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.detail", "No action was selected.") );
				saveErrors(request, errors);
				if (log.isInfoEnabled() && (!errors.isEmpty())) log.info("Validation error(s): " +  errors.toString());
				return mapping.findForward("failure");
		} else {
			// An exact, case-sensitive match; every other non-empty action name, known or not,
			// takes the "success" forward.
			if (baseForm.getWithSelected().equals("runSalesReport")) {
				messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("messages.detail", "Select a date range for the report."));
		        // The prompt is saved in the request before forwarding so the report page can show
		        // it.
		        saveMessages(request, messages);
				return mapping.findForward("runSalesReport");
			}
			return mapping.findForward("success");
		}
	}
}
