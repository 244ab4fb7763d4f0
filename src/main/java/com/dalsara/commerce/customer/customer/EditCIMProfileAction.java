/*
 * Saves a new billing address onto an existing Authorize.Net CIM payment profile of the current
 * user. Under the session lock it applies the same two gates as the other CIM actions: CIM must be
 * active and the hosted method must be "API Only". It then finds the profile matching the
 * submitted ID for the user's customer and order and converts the form's readable properties into
 * a CIM address. That address is put on the profile's masked payment data, and the whole masked
 * profile is sent back through the processor's update call. A failed lookup, conversion, update
 * call or error result saves one global error and forwards to "failure"; success saves a
 * confirmation, republishes the form and forwards to "success".
 */
package com.dalsara.commerce.customer.customer;

import AuthNet.Rebill.CustomerAddressType;
import AuthNet.Rebill.CustomerPaymentProfileMaskedType;

import com.dalsara.commerce.businessobjects.customer.Customer;
import com.dalsara.commerce.businessobjects.order.Order;
import com.dalsara.commerce.businessobjects.payment.authorizeNetCIM.AuthorizeNetCIMPaymentProfileMin;
import com.dalsara.commerce.businessobjects.payment.authorizeNetCIM.AuthorizeNetCIMProcessor;
import com.dalsara.commerce.businessobjects.payment.authorizeNetCIM.AuthorizeNetCIMResult;
import com.dalsara.commerce.customer.core.BaseAction;
import com.dalsara.commerce.customer.order.CIMBillingAddressForm;

import java.util.Properties;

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

public class EditCIMProfileAction extends BaseAction {
	static Log log = LogFactory.getLog(EditCIMProfileAction.class);

	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {

		if (log.isInfoEnabled()) {
			log.info("Starting action.");
		}

		CIMBillingAddressForm baseForm = (CIMBillingAddressForm) form;

		// Locking the session object makes concurrent requests of the same session that lock it
		// run this lookup and remote update one at a time.
		synchronized (request.getSession()) {

			Properties appComponents = (Properties) getServlet()
					.getServletContext().getAttribute("appComponents");
			String activePaymentProcessors = appComponents
					.getProperty("activePaymentProcessors");

			if (!activePaymentProcessors
					.contains("AuthorizeNetCIMProcessor")) {
				if (log.isInfoEnabled()) {
					log.info("CIM is not an active payment processor.");
				}
				baseForm.getErrors().add(
						ActionErrors.GLOBAL_MESSAGE,
						new ActionMessage(
								"errors.cimManageProfilesNotAllowed"));
				saveErrors(baseForm.getRequest(), baseForm.getErrors());
				return mapping.findForward("failure");
			}

			String authorizeNetCIMHostedMethod = baseForm.getSettings()
					.getValue("authorizeNetCIMHostedMethod");

			// Exact, case-sensitive match with the literal first, so a null or differently cased
			// setting fails the gate without throwing.
			if (!"API Only".equals(authorizeNetCIMHostedMethod)) {
				if (log.isInfoEnabled()) {
					log.info("API Only is not turned on");
				}
				baseForm.getErrors().add(
						ActionErrors.GLOBAL_MESSAGE,
						new ActionMessage(
								"errors.cimManageProfilesNotAllowedAPI"));
				saveErrors(baseForm.getRequest(), baseForm.getErrors());
				return mapping.findForward("failure");
			}

			Customer customer = baseForm.getUser().getCustomer();
			Order order = baseForm.getUser().getOrder();

			// Use the API.
			AuthorizeNetCIMProcessor cimProcessor = baseForm
					.getBusinessObjectFactory().createObject(
							AuthorizeNetCIMProcessor.class);
			cimProcessor.initialize();
			
			// A null result means no profile of this customer and order carries the submitted ID;
			// that case is handled by the final else with the get-profile error.
			AuthorizeNetCIMPaymentProfileMin paymentProfile = cimProcessor.findMatchingPaymentProfile(customer, order, baseForm.getCimPaymentProfileID());
			
			if (paymentProfile != null) {
				CustomerAddressType newAddress = null;
				try {
					// PropertyUtils.describe turns the form into a map from each readable property
					// name to its value, and buildCustomerAddressType reads the address from that
					// map. A failure while describing or building is reported with the get-profile
					// key, not the update key.
					newAddress = cimProcessor.buildCustomerAddressType(PropertyUtils.describe(baseForm), true);
				} catch (Exception ex) {
					if (log.isErrorEnabled()) {
						log.error("Exception parsing billing address for payment profile: "
								+ ex.getMessage());
					}
					baseForm.getErrors().add(
							ActionErrors.GLOBAL_MESSAGE,
							new ActionMessage(
									"errors.cimManageProfilesGetProfileError"));
					saveErrors(baseForm.getRequest(), baseForm.getErrors());
					return mapping.findForward("failure");

				}

				// Update payment profile
				CustomerPaymentProfileMaskedType maskedPaymentProfile = paymentProfile.getCustomerPaymentProfileMaskedType();
				// Without masked payment data there is nothing to attach the address to, so this
				// case also fails with the get-profile error.
				if (maskedPaymentProfile != null) {
					// Only billTo is changed here; the rest of the masked profile is passed to the
					// update exactly as the lookup returned it.
					maskedPaymentProfile.setBillTo(newAddress);
					
					AuthorizeNetCIMResult updatePaymentResult = null;
					try {
						// The update is keyed by the owning customer profile ID taken from the
						// matched profile, not from the request.
						updatePaymentResult = cimProcessor.updateCustomerPaymentProfile(paymentProfile.getCustomerProfileId(), maskedPaymentProfile);
					} catch (Exception ex) {
						if (log.isErrorEnabled()) {
							log.error("Exception updating payment profile: "
									+ ex.getMessage());
						}
						baseForm.getErrors().add(
								ActionErrors.GLOBAL_MESSAGE,
								new ActionMessage(
										"errors.cimManageProfilesUnableToUpdateProfile"));
						saveErrors(baseForm.getRequest(), baseForm.getErrors());
						return mapping.findForward("failure");

					}
					// A call that returns normally can still carry an error result; it is logged
					// with the processor's messages and reported with the same update key as a
					// thrown exception.
					if (updatePaymentResult.getError()) {
						if (log.isErrorEnabled()) {
							log.error("Error updating payment profile"
									+ updatePaymentResult.getMessages());
						}
						baseForm.getErrors().add(
								ActionErrors.GLOBAL_MESSAGE,
								new ActionMessage(
										"errors.cimManageProfilesUnableToUpdateProfile"));
						saveErrors(baseForm.getRequest(), baseForm.getErrors());
						return mapping.findForward("failure");

					}
					baseForm.getMessages().add(
							ActionErrors.GLOBAL_MESSAGE,
							new ActionMessage(
									"messages.cimProfileEdited"));
					saveMessages(baseForm.getRequest(), baseForm.getMessages());
					
					// The form is put back as addressForm so the success page can show the address
					// just saved.
					baseForm.getRequest().setAttribute("addressForm", baseForm);
					return mapping.findForward("success");
				} else {
					baseForm.getErrors().add(
							ActionErrors.GLOBAL_MESSAGE,
							new ActionMessage(
									"errors.cimManageProfilesGetProfileError"));
					saveErrors(baseForm.getRequest(), baseForm.getErrors());
					return mapping.findForward("failure");
				}
			} else {
				baseForm.getErrors().add(
						ActionErrors.GLOBAL_MESSAGE,
						new ActionMessage(
								"errors.cimManageProfilesGetProfileError"));
				saveErrors(baseForm.getRequest(), baseForm.getErrors());
				return mapping.findForward("failure");
			}
		}
	}
}
