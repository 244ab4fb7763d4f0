/*
 * Saves the logged-in customer's edited addresses. Under the session lock it clears the
 * shipping-and-taxes flag and rejects anonymous users. It then turns the form into a property map,
 * strips nulls and the payment and identifier entries, and hands the map to the customer
 * processor's updateAddresses. The returned map's resultCode decides the outcome: any non-null
 * value other than "0" becomes an error key and the failure forward. A null map, a missing code or
 * "0" reloads the form's state and other fields and forwards to success with a confirmation.
 */
package com.dalsara.commerce.customer.customer;

import com.dalsara.commerce.businessobjects.customer.CustomerProcessor;
import com.dalsara.commerce.customer.core.AppUtils;
import com.dalsara.commerce.customer.core.BaseAction;
import com.dalsara.commerce.customer.order.AddressesForm;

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

public class UpdateAddressesAction extends BaseAction {
	static Log log = LogFactory.getLog(UpdateAddressesAction.class);

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		if (log.isInfoEnabled())
			log.info("Starting action.");

		AddressesForm addressesForm = (AddressesForm) form;

		synchronized (AppUtils.getSessionLock(request.getSession())) {
			// This is set to "false" before the login check, so the session flag is cleared on
			// every path through this action, including notLoggedIn.
			request.getSession().setAttribute("shippingAndTaxesProcessed", "false");
			request.setAttribute("originalRequest", "/AccountAddresses.do");

			// check to make sure the user is logged in
			if (addressesForm.getUser().getCustomer() == null){
				addressesForm.getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.userNotLoggedIn"));
				saveErrors(addressesForm.getRequest(), addressesForm.getErrors());
				if (log.isInfoEnabled() && !addressesForm.getErrors().isEmpty())
					log.info("Validation error(s): " + addressesForm.getErrors().toString());
				return (mapping.findForward("notLoggedIn"));
			}

			CustomerProcessor customerProcessor = (CustomerProcessor) addressesForm.getBusinessObjectFactory().createObject("customerProcessorImplementer");

			// update addresses
			Map returnedFormMap = PropertyUtils.describe(addressesForm);

			// remove nulls
			while (returnedFormMap.values().remove(null));
			
			// don't save these values in the customer's address record, they are temporary only
			returnedFormMap.remove("paymentToken");
			// The null-stripping loop above makes one call per null value plus a last one, because
			// Collection.remove deletes a single matching entry and returns false only when none
			// is left; with three null properties it calls remove four times.
			returnedFormMap.remove("creditCardName");
			// Map.remove ignores absent keys, so these removals work whether or not the form has
			// these properties at all.
			returnedFormMap.remove("creditCardType");
			returnedFormMap.remove("creditCardDate");
			returnedFormMap.remove("creditCardNumberDisplay");
			returnedFormMap.remove("identifier");

			// update the addresses with the data we got from the form
			returnedFormMap = customerProcessor.updateAddresses(returnedFormMap);

			// check that we got a successful result code
			// if not, report the result code as an error
			if (returnedFormMap != null && returnedFormMap.get("resultCode") != null && !returnedFormMap.get("resultCode").equals("0")) {
				// The condition above guarantees a non-null code other than "0" here, and it is
				// used directly as the message resource key for the error.
				String resultCode = (String) returnedFormMap.get("resultCode");
				addressesForm.getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(resultCode));
				saveErrors(addressesForm.getRequest(), addressesForm.getErrors());
				if (log.isInfoEnabled() && !addressesForm.getErrors().isEmpty())
					log.info("Validation error(s): " + addressesForm.getErrors().toString());
				return (mapping.findForward("failure"));
			} else {
				// re-load the states and other fields for the customer
				addressesForm.prepareStateAndOtherFields(addressesForm.getUser().getCustomer());

				// This is reached when the returned map is null, has no resultCode, or has
				// resultCode "0"; state and other fields are reloaded from the session customer
				// before the confirmation is queued.
				addressesForm.getMessages().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("messages.addressesUpdated"));
				saveMessages(addressesForm.getRequest(), addressesForm.getMessages());
				return (mapping.findForward("success"));
			}
		}
	}
}
