/*
 * Checks the general shipping settings form and collects one global error for each missing field.
 * Three string fields are required: shipping required, shipping taxable, and the active shipping
 * processors list. The last of these is the same value that SettingsActionShipping stores.
 */
package com.dalsara.commerce.administrator.shipping;

import com.dalsara.commerce.customer.core.BaseDynaForm;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

public class SettingsFormShipping extends BaseDynaForm
{

	/**
	 * Default serial version uid for the serializable.
	 */
	private static final long serialVersionUID = -7267413762554356419L;
	static Log log = LogFactory.getLog(SettingsFormShipping.class);

	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request)
	{
		if (log.isDebugEnabled())
		{
			log.debug("Starting validation.");
		}
		// This runs before any check, since the checks read form values and add to the form's
		// error collection.
		initializeProperties(mapping, request);

		if (!getFormUtils().stringExists(this, "shippingRequired"))
		{
			getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.required", "Is Shipping Required"));
		}

		if (!getFormUtils().stringExists(this, "isShippingTaxable"))
		{
			getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.required", "Is Shipping Taxable"));
		}

		// An empty list gets a detailed message instead of the generic required one. The message
		// points the admin to the basic processor for a store that charges no shipping.
		if (!getFormUtils().stringExists(this, "activeShippingProcessors"))
		{
			getErrors().add(
					ActionErrors.GLOBAL_MESSAGE,
					new ActionMessage("errors.detail", "Please select at least one active shipping processor. If you do not need to charge shipping, select the Basic Shipping Processor processor and set the  'Is Shipping Required?' flag to no."));
		}

		// Under Struts, a non-empty result sends the user back to the input page without running
		// the action.
		return (getErrors());
	}
}
