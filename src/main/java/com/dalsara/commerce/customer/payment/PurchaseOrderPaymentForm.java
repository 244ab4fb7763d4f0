/*
 * Validates a purchase-order payment submission. It first checks that the signed-in user's
 * customer may pay by purchase order, then that a purchase order number was entered. Errors build
 * up in the collection from getErrors(), and that same collection is returned, so an empty one
 * means the form passed. The purchaseOrderNotes property is carried with the form, but validate
 * does not check it.
 */
package com.dalsara.commerce.customer.payment;

import com.dalsara.commerce.customer.core.BaseForm;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

public class PurchaseOrderPaymentForm extends BaseForm {

	/**
	 * Serial Version UID
	 */
	private static final long serialVersionUID = -2645291672424219965L;

	/**
	 * Create logger for logging.
	 */
	static Log log = LogFactory.getLog(PurchaseOrderPaymentForm.class);

	/**
	 * FormBean variables
	 */
	private String purchaseOrderNumber = null;
	public String getPurchaseOrderNumber() {
		return purchaseOrderNumber;
	}
	public void setPurchaseOrderNumber(String purchaseOrderNumber) {
		this.purchaseOrderNumber = purchaseOrderNumber;
	}

	private String purchaseOrderNotes = null;
	public String getPurchaseOrderNotes() {
		return purchaseOrderNotes;
	}
	public void setPurchaseOrderNotes(String purchaseOrderNotes) {
		this.purchaseOrderNotes = purchaseOrderNotes;
	}

	/**
	 * Validate purchase order form data.
	 *
	 * @param mapping The action mapping
	 * @param request The servlet request
	 * @return ActionErrors Any validation messages that may occur
	 */
	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {

		if(log.isInfoEnabled()) {
			log.info("Starting validation.");
		}

		// Called before any other step, so every user, message and error lookup below comes after
		// it.
		initializeProperties(mapping, request);

		// Purchase order check
		boolean canUsePO = 
		(getUser() != null 
				&& getUser().getCustomer() != null
				&& getUser().getCustomer().getCanUsePO());

		// This fails when there is no user, when the user has no customer, or when getCanUsePO is
		// false. The early return means a denied user sees only the permission error, not a
		// missing-number error as well.
		if(!canUsePO) {
			String purchaseOrderPermissionError = getMessage(
				"order",
				"paymentForms.purchaseOrderPermissionError",
				null);

			getErrors().add(
				ActionMessages.GLOBAL_MESSAGE,
				new ActionMessage(
					"errors.detail",
					purchaseOrderPermissionError));
			return getErrors();
		}

		// Purchase order required fields
		String purchaseOrderNumber = getMessage(
			"order",
			"paymentForms.purchaseOrderNumber",
			null);

		// isBlank counts null, "" and whitespace-only input such as "   " as missing, so each of
		// these adds the required error labelled with the order-bundle text fetched above.
		if (StringUtils.isBlank(getPurchaseOrderNumber())) {
			getErrors().add(
				ActionMessages.GLOBAL_MESSAGE,
				new ActionMessage("errors.required", purchaseOrderNumber));
		}

		if(log.isDebugEnabled()) {
			log.debug("Finished validation.");
		}

		// Errors are logged only when at least one was collected, and the same collection is
		// returned whether or not it is empty.
		if(log.isInfoEnabled() && !getErrors().isEmpty()) {
			log.info("Validation error(s): " + getErrors().toString());
		}

		return getErrors();

	}

}
