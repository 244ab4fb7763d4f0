/*
 * Carries the order ID of the saved cart to remove, kept as the posted string.
 */
package com.dalsara.commerce.customer.customer;

import com.dalsara.commerce.customer.core.BaseForm;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

/**
 * Form of SavedCartRemoveAction: the ID of the saved cart (order) to remove.
 */
public class SavedCartRemoveForm extends BaseForm
{
	private static final long serialVersionUID = 4721356028810265341L;

	static Log log = LogFactory.getLog(SavedCartRemoveForm.class);

	private String orderID = null;
	public String getOrderID() { return orderID; }
	public void setOrderID(String orderID) { this.orderID = orderID; }

	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request)
	{
		// Runs the shared form setup; the errors returned are only those it collected, since
		// orderID itself is not checked here, so a missing ID passes validation.
		initializeProperties(mapping, request);
		return getErrors();
	}
}
