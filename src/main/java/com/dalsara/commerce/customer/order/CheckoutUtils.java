package com.dalsara.commerce.customer.order;

import com.dalsara.commerce.businessobjects.payment.PaymentProcessor;
import com.dalsara.commerce.customer.core.BaseForm;

import java.util.Collection;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionServlet;

/**
 * Checkout steps used by the checkout actions: login, register or guest, then addresses, shipping,
 * tax, payment, confirmation and order completion. Each method takes the base action form, which
 * supplies the request, the user and the store settings for the current visitor. Methods that
 * return an ActionForward choose the next screen. Methods that return a Map hand back a parameter
 * map for that step. processCheckoutAddresses has two overloads, and only one of them receives the
 * servlet response.
 */
public interface CheckoutUtils {

	/**
	 * Finds the checkout screen for when the user must either log in, register or proceed as
	 * guest.
	 * 
	 * @param baseForm
	 *            the base action form
	 * @return the proper screen code.
	 * @throws Exception
	 *             if a problem occurs.
	 */
	public String findCheckoutScreen(BaseForm baseForm) throws Exception;

	/**
	 * Validates associated form's billing fields.
	 * 
	 * @param baseForm
	 *            the base action form
	 * @return true if there are no errors.
	 * @throws Exception
	 *             if a problem occurs.
	 */
	public boolean validateBillingFields(BaseForm baseForm) throws Exception;

	/**
	 * Validates associated form's delivery fields.
	 * 
	 * @param baseForm
	 *            the base action form
	 * @return true if there are no errors.
	 * @throws Exception
	 *             if a problem occurs.
	 */
	public boolean validateDeliveryFields(BaseForm baseForm) throws Exception;

	/**
	 * Prepares the login form.
	 * 
	 * @param baseForm
	 *            the base action form
	 * @param servlet
	 *            the servlet
	 * @throws Exception
	 *             if a problem occurs.
	 */
	public void prepareLoginForm(BaseForm baseForm, ActionServlet servlet) throws Exception;

	/**
	 * Prepares the register form.
	 * 
	 * @param baseForm
	 *            the base action form
	 * @param servlet
	 *            the servlet
	 * @throws Exception
	 *             if a problem occurs.
	 */
	public void prepareRegisterForm(BaseForm baseForm, ActionServlet servlet) throws Exception;

	/**
	 * Processes the checkout login form.
	 * 
	 * @param baseForm
	 *            the base action form
	 * @param response
	 *            the response
	 * @return the action forward.
	 * @throws Exception
	 *             if a problem occurs.
	 */
	public ActionForward processCheckoutLogin(BaseForm baseForm, HttpServletResponse response) throws Exception;

	/**
	 * Processes the checkout register screen.
	 * 
	 * @param baseForm
	 *            the base action form
	 * @return the action forward.
	 * @throws Exception
	 *             if a problem occurs.
	 */
	public ActionForward processCheckoutRegister(BaseForm baseForm) throws Exception;

	/**
	 * Processes the login decline.
	 * 
	 * @param baseForm
	 *            the base action form
	 * @return the action forward.
	 * @throws Exception
	 *             if a problem occurs.
	 */
	public ActionForward processDeclineLogin(BaseForm baseForm) throws Exception;

	/**
	 * Loads shipping options.
	 * 
	 * @param baseForm
	 *            the base action form
	 *
	 * @return the shipping options
	 *
	 * @throws Exception
	 *             if a problem occurs.
	 */
	public Collection loadShippingOptions(BaseForm baseForm) throws Exception;

	/**
	 * Prepares checkout address form.
	 * 
	 * @param form
	 *            the checkout addresses form
	 * @throws Exception
	 *             if a problem occurs.
	 */
	public void prepareCheckoutAddressesForm(CheckoutAddressesForm form) throws Exception;

	/**
	 * Prepares the checkout-addresses-addressBook form.
	 * 
	 * @param form
	 *            the checkout addresses form
	 * 
	 * @throws Exception
	 *             if a problem occurs.
	 */
	public void prepareCheckoutAddressesAddressBookForm(CheckoutAddressesForm form) throws Exception;

	/**
	 * Prepare checkout-shipping form.
	 *
	 * @param baseForm
	 *            the base action form
	 * @throws Exception
	 *             if a problem occurs.
	 */
	public void prepareCheckoutShippingForm(BaseForm baseForm) throws Exception;

	/**
	 * Processes the checkout addresses form.
	 * 
	 * @param baseForm
	 *            the form
	 * 
	 * @return action forward
	 * 
	 * @throws Exception
	 *             if a problem occurs.
	 */
	public ActionForward processCheckoutAddresses(BaseForm baseForm) throws Exception;

	/**
	 * Processes the checkout addresses form.
	 * 
	 * @param baseForm
	 *            the form
	 * @param response
	 *            the response
	 * 
	 * @return action forward
	 * 
	 * @throws Exception
	 *             if a problem occurs.
	 */
	public ActionForward processCheckoutAddresses(BaseForm baseForm, HttpServletResponse response) throws Exception;

	/**
	 * Processes inventory and discount checks.
	 *
	 * @param baseForm
	 *            the base action form
	 *
	 * @return the parameter map.
	 *
	 * @throws Exception
	 *             if a problem occurs.
	 */
	public Map processInventoryDiscountCheck(BaseForm baseForm) throws Exception;

	/**
	 * Processes checkout shipping screen.
	 *
	 * @param baseForm
	 *            the base action form
	 *
	 * @return action forward.
	 *
	 * @throws Exception
	 *             if a problem occurs.
	 */
	public ActionForward processCheckoutShipping(BaseForm baseForm) throws Exception;

	/**
	 * Processes shipping for the order.
	 * 
	 * @param baseForm
	 *            the base action form
	 * @return the parameter map.
	 * @throws Exception
	 *             if a problem occurs.
	 */
	public Map processShipping(BaseForm baseForm) throws Exception;

	/**
	 * Processes tax for the order.
	 *
	 * @param baseForm
	 *            the base action form
	 * @return parameter map.
	 * @throws Exception
	 *             if a problem occurs.
	 */
	public Map processTax(BaseForm baseForm) throws Exception;

	/**
	 * Prepares the payment forms.
	 *
	 * @param baseForm
	 *            the base action form
	 * @param servlet
	 *            the servlet
	 *
	 * @throws Exception
	 *             if a problem occurs.
	 */
	public void preparePaymentForms(BaseForm baseForm, ActionServlet servlet) throws Exception;

	/**
	 * Prepares a payment form.
	 * 
	 * @param form
	 *            the form
	 * @param baseForm
	 *            the base action form
	 * @param servlet
	 *            the servlet
	 * 
	 * @throws Exception
	 *             if a problem occurs.
	 */
	public void preparePaymentForm(ActionForm form, BaseForm baseForm, ActionServlet servlet) throws Exception;

	/**
	 * Processes the checkout-payment screen.
	 *
	 * @param baseForm
	 *            the base action form
	 * @param servlet
	 *            the servlet
	 * @return the action forward.
	 * @throws Exception
	 *             if a problem occurs.
	 */
	public ActionForward processCheckoutPayment(BaseForm baseForm, ActionServlet servlet) throws Exception;

	/**
	 * Validates a payment form.
	 * 
	 * @param form
	 *            the form
	 * @param baseForm
	 *            the base action form
	 * 
	 * @return true if no errors exist.
	 * 
	 * @throws Exception
	 *             if a problem occurs.
	 */
	public boolean validatePaymentForm(ActionForm form, BaseForm baseForm) throws Exception;

	/**
	 * Processes a payment form.
	 * 
	 * @param paymentProcessor
	 *            the payment processor
	 * @param paymentForm
	 *            the payment form
	 * @param baseForm
	 *            the base action form
	 * @return the payment status.
	 * @throws Exception
	 *             if a problem occurs.
	 */
	public int processPayment(PaymentProcessor paymentProcessor, ActionForm paymentForm, BaseForm baseForm)
			throws Exception;

	/**
	 * Processes the checkout-confirm screen.
	 *
	 * @param baseForm
	 *            the base action form
	 * @return the action forward.
	 * @throws Exception
	 *             if a problem occurs.
	 */
	public ActionForward processCheckoutConfirm(BaseForm baseForm) throws Exception;
	
	/**
	 * Processes order completion. Like processShipping and processTax, it returns a parameter map
	 * rather than an action forward.
	 */
	public Map processOrderComplete(BaseForm form) throws Exception;	
}
