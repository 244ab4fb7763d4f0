/*
 * Handles a logged-in customer's billing address form submission while holding a lock on the HTTP
 * session. It checks that a customer is present, builds a property map from the form, strips
 * payment and identifier entries, and passes the map to a CustomerProcessor created by the form's
 * business object factory. A customer with no stored address gets the billing values duplicated
 * into the delivery fields first. On success an AddressesForm filled with the values is put on the
 * request for the next view. A resultCode other than "0" becomes an error message and the failure
 * forward.
 */
package com.dalsara.commerce.customer.customer;

import com.dalsara.commerce.businessobjects.customer.CustomerAddress;
import com.dalsara.commerce.businessobjects.customer.CustomerProcessor;
import com.dalsara.commerce.customer.core.BaseAction;
import com.dalsara.commerce.customer.order.AddressesForm;
import com.dalsara.commerce.customer.order.BillingAddressForm;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * An action handler to update billing addresses of a particular 
 * Customer in the database.
 */
public class UpdateBillingAddressAction extends BaseAction {
	static Log log = LogFactory.getLog(UpdateBillingAddressAction.class);
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public ActionForward execute(ActionMapping mapping,
			ActionForm form,
			HttpServletRequest request,
			HttpServletResponse response)
	throws Exception {
		if(log.isInfoEnabled()){
			log.info("Starting action.");
		}
		// The cast assumes the mapping binds this action to a BillingAddressForm; any other form
		// type throws ClassCastException.
		BillingAddressForm baseForm = (BillingAddressForm)form;
		// Serializes concurrent requests of the same session, so the session flag and the address
		// update of two requests cannot interleave.
		synchronized(request.getSession()){
			// Cleared before any check, so even a request rejected as not logged in marks shipping
			// and taxes as not processed.
			request.getSession().setAttribute("shippingAndTaxesProcessed", "false");
			request.setAttribute("originalRequest", "/AccountAddresses.do");
			if(baseForm.getUser().getCustomer() == null){
				baseForm.getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.userNotLoggedIn"));
				saveErrors(baseForm.getRequest(), baseForm.getErrors());
				if(log.isInfoEnabled() && ! baseForm.getErrors().isEmpty()){
					log.info("Validation error(s): " + baseForm.getErrors().toString());
				}
				return mapping.findForward("notLoggedIn");
			}
			CustomerProcessor customerProcessor = (CustomerProcessor)baseForm.getBusinessObjectFactory().createObject("customerProcessorImplementer");
			AddressesForm addressesForm = new AddressesForm();
			Map resultMap = null;
			boolean copied = false;
			// The first stored address decides the branch: null means the customer has nothing
			// stored yet.
			CustomerAddress customerAddress = baseForm.getUser().getCustomer().getFirstAddress();
			if(customerAddress == null){
				//If the customer has no address in the database, use the billing values for the delivery address too
				BeanUtils.copyProperties(addressesForm, baseForm);
				// The flag and the delivery values copied from billing both end up in the map
				// described below, so one updateAddresses call carries billing and delivery
				// together.
				addressesForm.setDeliveryUseBilling(true);
				addressesForm.copyBillingToDelivery();
				copied = true;
				Map describeMap = PropertyUtils.describe(addressesForm);
				//Remove the items that should not override existing values in the database
				describeMap.remove("paymentToken");
				describeMap.remove("creditCardName");
				describeMap.remove("creditCardType");
				describeMap.remove("creditCardDate");
				describeMap.remove("creditCardNumberDisplay");
				describeMap.remove("identifier");
				resultMap = customerProcessor.updateAddresses(describeMap);
			}else{
				// Only the billing form's own properties are described and sent here.
				Map describeMap = PropertyUtils.describe(baseForm);
				//Remove the items that should not override existing values in the database
				describeMap.remove("paymentToken");
				describeMap.remove("creditCardName");
				describeMap.remove("creditCardType");
				describeMap.remove("creditCardDate");
				describeMap.remove("creditCardNumberDisplay");
				describeMap.remove("identifier");
				resultMap = customerProcessor.updateAddresses(describeMap);
			}

			// A null map or a missing resultCode counts as success; only a code other than "0"
			// fails. Example: a map with resultCode "errors.x" adds message key errors.x and
			// returns the failure forward.
			if(
					resultMap != null && 
					resultMap.get("resultCode") != null && 
					! resultMap.get("resultCode").equals("0")
			){
				String key = (String)resultMap.get("resultCode");
				baseForm.getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage(key));
				saveErrors(baseForm.getRequest(), baseForm.getErrors());
				if(log.isInfoEnabled() && ! baseForm.getErrors().isEmpty()){
					log.info("Validation error(s): " + baseForm.getErrors().toString());
				}
				return mapping.findForward("failure");
			}
			// Skipped when the no-address branch has already filled addressesForm, so the delivery
			// values set by copyBillingToDelivery stay as they are.
			if(! copied){
				BeanUtils.copyProperties(addressesForm, baseForm);
			}
			// Exposed under the request attribute addressForm for the success view.
			baseForm.getRequest().setAttribute("addressForm", addressesForm);
			baseForm.prepareStateAndOtherFields(baseForm.getUser().getCustomer());
			baseForm.getMessages().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("messages.addressesUpdated"));
			saveMessages(baseForm.getRequest(), baseForm.getMessages());
			return mapping.findForward("success");
		}
	}
}
