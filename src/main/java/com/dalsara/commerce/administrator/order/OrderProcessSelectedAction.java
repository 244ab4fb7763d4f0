package com.dalsara.commerce.administrator.order;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.email.Email;
import com.dalsara.commerce.businessobjects.email.Template;
import com.dalsara.commerce.businessobjects.email.TemplateParser;
import com.dalsara.commerce.businessobjects.email.TemplateProcessor;
import com.dalsara.commerce.businessobjects.order.OrderProcessor;
import com.dalsara.commerce.customer.core.ActionUtils;
import com.dalsara.commerce.customer.core.BaseAction;
import com.dalsara.commerce.customer.core.BaseForm;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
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
import org.apache.struts.action.ActionMessages;

/**
 * Implementation of <strong>Action</strong> that processes selections for one
 * of the define with selected items of the orders administrator page.
 */

public class OrderProcessSelectedAction extends BaseAction {
	static Log log = LogFactory.getLog(OrderProcessSelectedAction.class);

	/**
	 * Process the specified HTTP request, and create the corresponding HTTP
	 * response (or forward to another web component that will create it).
	 * Return an <code>ActionForward</code> instance describing where and how
	 * control should be forwarded, or <code>null</code> if the response has
	 * already been completed.
	 * 
	 * @param mapping
	 *            The ActionMapping used to select this instance
	 * @param form
	 *            The ActionForm bean for this request (if any)
	 * @param request
	 *            The HTTP request we are processing
	 * @param response
	 *            The HTTP response we are creating
	 * 
	 * @exception Exception
	 *                if business logic throws an exception
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		if (log.isDebugEnabled()) {
			log.debug("Starting action.");
		}
		// Extract attributes required for this action
        OrderForm baseForm = (OrderForm) form;
		ActionMessages messages = new ActionMessages();
		ActionMessages errors = new ActionMessages();

		// The checks short-circuit in this order, so only the first failure is reported.
		// verifyAnActionWasSelected must stay ahead of the three template checks, because they
		// call equals on getWithSelectedAction() and need it non-null.
		boolean valid = (verifySomeRecordsWereSelected(baseForm, errors)
				&& verifyAnActionWasSelected(baseForm, errors)
				&& verifyAStatusWasSelected(baseForm, errors)
				&& verifyAPrintTemplateWasSelected(baseForm, errors) && verifyAnEmailTemplateWasSelected(
						baseForm, errors));
		if (!valid) {
			saveErrors(request, errors);
			// Report any validation errors we have discovered
			if (log.isInfoEnabled()) {
				if (!errors.isEmpty()) {
					log.info("Validation error(s): " + errors.toString());
				}
			}
			return (mapping.findForward("failure"));
		} else {
			/* Process any status change action */
			if ((baseForm.getWithSelectedAction().equals("Change"))
					&& baseForm.getWithSelectedStatus() != null
					&& baseForm.getWithSelectedStatus().length() > 0) {
				String result = processStatusChanges(baseForm, request,
						messages, errors);
				return (mapping.findForward(result));

			} else if ((baseForm.getWithSelectedAction().equals("Print"))
					&& baseForm.getWithSelectedPrint() != null
					&& baseForm.getWithSelectedPrint().length() > 0) {
				// Print changes nothing here. Each selected order is put through the chosen template
				// as its e-mail would be, and the page shows the HTML bodies one after another.
				BusinessObjectFactory bof = (BusinessObjectFactory) request.getAttribute("businessObjectFactory");
				Template template = bof.createObject(TemplateProcessor.class).loadTemplateFromCode(baseForm.getWithSelectedPrint());
				Collection<String> printedOrders = new ArrayList<String>();
				for (String orderID : baseForm.getSelectedID()) {
					Email email = bof.createObject(Email.class);
					email.setOrder(bof.createObject(OrderProcessor.class).loadOrderFromID(Collections.singletonMap("orderID", orderID)));
					email.setCustomer(email.getOrder().getCustomer());
					TemplateParser parser = bof.createObject(TemplateParser.class);
					parser.initialize(template, email, null);
					parser.parseEmail();
					printedOrders.add(email.getBodyHtml());
				}
				request.setAttribute("printedOrders", printedOrders);
				return (mapping.findForward("successPrint"));
			} else if ((baseForm.getWithSelectedAction().equals("Send Emails"))
					&& baseForm.getWithSelectedEmail() != null
					&& baseForm.getWithSelectedEmail().length() > 0) {
				String result = processEmails(baseForm, request, mapping,
						messages, errors);
				return (mapping.findForward(result));

			} else {
				// Forward control to the success URI
				return (mapping.findForward("success"));
			}
		}
	}

	protected boolean verifySomeRecordsWereSelected(OrderForm baseForm,
			ActionMessages errors) {
		if (baseForm.getSelectedID() == null
				|| baseForm.getSelectedID().length == 0) {
			errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage(
					"errors.detail",
					"Use the checkboxes to select at least one order."));
			return false;
		}
		return true;
	}

	protected boolean verifyAnActionWasSelected(OrderForm baseForm,
			ActionMessages errors) {
		if (baseForm.getWithSelectedAction() == null
				|| baseForm.getWithSelectedAction().length() == 0) {
			errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage(
					"errors.detail", "No action identified."));
			return false;
		}
		return true;
	}

	protected boolean verifyAStatusWasSelected(OrderForm baseForm,
			ActionMessages errors) {
		if ((baseForm.getWithSelectedAction().equals("Change"))
				&& (baseForm.getWithSelectedStatus() == null || baseForm
						.getWithSelectedStatus().length() == 0)) {
			errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage(
					"errors.detail",
					"Identify the status to change to in the drop down menu."));
			return false;
		}
		return true;
	}

	protected boolean verifyAPrintTemplateWasSelected(OrderForm baseForm,
			ActionMessages errors) {
		if ((baseForm.getWithSelectedAction().equals("Print"))
				&& (baseForm.getWithSelectedPrint() == null || baseForm
						.getWithSelectedPrint().length() == 0)) {
			errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage(
					"errors.detail",
					"Identify the print template in the drop down menu."));
			return false;
		}
		return true;
	}

	protected boolean verifyAnEmailTemplateWasSelected(OrderForm baseForm,
			ActionMessages errors) {
		if ((baseForm.getWithSelectedAction().equals("Send Emails"))
				&& (baseForm.getWithSelectedEmail() == null || baseForm
						.getWithSelectedEmail().length() == 0)) {
			errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage(
					"errors.detail",
					"Identify the email template in the drop down menu."));
			return false;
		}
		return true;
	}

	protected String processStatusChanges(OrderForm baseForm,
			HttpServletRequest request, ActionMessages messages,
			ActionMessages errors) throws Exception {
		// Gets the implementer business object factory of the specific
		// implementation
		BusinessObjectFactory bof = (BusinessObjectFactory) request
				.getAttribute("businessObjectFactory");
		OrderProcessor processor = bof
				.createObject(OrderProcessor.class);
		// only superuser, administrator and those who can edit order can
		// proceed.
		if (!(request.isUserInRole("superuser")
				|| request.isUserInRole("administrator") || request
				.isUserInRole("orderEdit"))) {
			errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage(
					"errors.administratorForbidden"));
			saveErrors(request, errors);
			// Report any validation errors we have discovered
			if (log.isInfoEnabled()) {
				if (!errors.isEmpty()) {
					log.info("Validation error(s): " + errors.toString());
				}
			}
			return "failure";
		}

		// Copy form properties to a HashMap
		Map parameters = PropertyUtils.describe(baseForm);
		// Set the form properties not available in the baseForm but required by
		// the implementer
		String[] displayFields = { "status" };
		// orderID and idValues are the same selectedID array, handed to the processor under both
		// keys.
		String[] orderID = baseForm.getSelectedID();
		String[] idValues = baseForm.getSelectedID();
		Integer[] idIntegers = new Integer[idValues.length];
		String[] status = new String[idValues.length];
		for (int i = 0; i < idValues.length; i++) {
			// An empty ID leaves null at that index in both idIntegers and status, so the arrays
			// keep the same length and positions as idValues.
			if (idValues[i].length() > 0) {
				// A non-numeric ID throws NumberFormatException, which leaves this action before
				// any order is changed.
				idIntegers[i] = new Integer(Integer.parseInt(idValues[i]));
				status[i] = baseForm.getWithSelectedStatus();
			}
		}

		parameters.put("displayFields", displayFields);
		parameters.put("orderID", orderID);
		parameters.put("idValues", idValues);
		parameters.put("idIntegers", idIntegers);
		parameters.put("status", status);
		// An empty deleteID makes this an edit-only call to editDeleteOrders.
		parameters.put("deleteID", new String[0]);

		// Pass the request fields to implementer
		Map results = processor.editDeleteOrders(parameters);
		// "messages.recordsSaved" is added before the application messages from the results are
		// merged in.
		messages.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage(
				"messages.recordsSaved"));
		ActionUtils actionUtils = (ActionUtils) bof
				.createUtilsObject("actionUtilsImplementer");
		actionUtils.processApplicationMessages(errors, messages,
				(Collection) results.get("applicationMessages"));
		saveMessages(request, messages);
		return "success";
	}

	protected String processEmails(OrderForm baseForm,
			HttpServletRequest request, ActionMapping mapping,
			ActionMessages messages, ActionMessages errors) throws Exception {
		// only superuser, administrator and those who can edit order can
		// proceed.
		if (!(request.isUserInRole("superuser")
				|| request.isUserInRole("administrator") || request
				.isUserInRole("orderEdit"))) {
			errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage(
					"errors.administratorForbidden"));
			saveErrors(request, errors);
			// Report any validation errors we have discovered
			if (log.isInfoEnabled()) {
				if (!errors.isEmpty()) {
					log.info("Validation error(s): " + errors.toString());
				}
			}
			return "failure";
		}

		// This action sends no email itself. It sets the sendMultipleEmails flag and a fresh
		// BaseForm for whatever handles "successEmail".
		request.setAttribute("sendMultipleEmails", new Boolean(true));
		BaseForm newBaseForm = new BaseForm();
		newBaseForm.initializeProperties(mapping, request);
		request.setAttribute("baseForm", newBaseForm);
		// The message says the emails are being sent even though none have been sent at this
		// point.
		messages.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage(
				"messages.detail", "The emails are being sent."));
		saveMessages(request, messages);
		return "successEmail";
	}
}
