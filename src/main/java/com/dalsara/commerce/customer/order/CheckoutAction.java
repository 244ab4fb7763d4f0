package com.dalsara.commerce.customer.order;

import com.dalsara.commerce.businessobjects.payment.PaymentProcessor;
import com.dalsara.commerce.customer.core.ActionUtils;
import com.dalsara.commerce.customer.core.BaseAction;
import com.dalsara.commerce.customer.core.BaseForm;

import java.util.Collection;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Handles checkout display logic and delegates the checkout steps to CheckoutUtils.
 * 
 */
public class CheckoutAction extends BaseAction {

  static Log log = LogFactory.getLog(CheckoutAction.class);

  /**
   * Creates a BaseForm, initializes its properties and forwards to the current checkout screen.
   * 
   * @param request
   *          the HttpServletRequest
   * @return An ActionForward object
   */
  @Override
  public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
      HttpServletResponse response) throws Exception {

    if (log.isInfoEnabled()) {
      log.info("Starting action.");
    }

    // A new BaseForm is built here and the submitted form argument is ignored; it only needs the
    // standard objects to work out the screen.
    BaseForm baseForm = new BaseForm();

    // Set this validate's servlet object.
    // It will be needed to do things like get the context
    // object for tag libraries and things like that.
    baseForm.setServlet(this.getServlet());

    // Initialized all standard objects
    baseForm.initializeProperties(mapping, request);

    // Find the checkout screen for this user
    ActionUtils actionUtils = (ActionUtils) baseForm.getBusinessObjectFactory().createUtilsObject("actionUtilsImplementer");
    // The screen name doubles as the forward name, so every screen name must have a matching
    // forward in the mapping. Struts findForward returns null for a name it does not know.
    String screenName = actionUtils.findCheckoutScreen(baseForm);

    return baseForm.getMapping().findForward(screenName);
  } // End execute()

  // Implements Login step and provides overridability

  public void prepareLoginForm(BaseForm baseForm) throws Exception {
    // Each step method below gets a fresh CheckoutUtils from the factory under the
    // "checkoutUtilsImplementer" key, so configuration picks the implementation and a subclass can
    // override any single step.
    CheckoutUtils checkoutUtils = (CheckoutUtils) baseForm.getBusinessObjectFactory().createUtilsObject("checkoutUtilsImplementer");
    // The servlet is passed to the steps that build or display forms.
    checkoutUtils.prepareLoginForm(baseForm, this.getServlet());
  }

  // Implements Register step and provides overridability

  public void prepareRegisterForm(BaseForm baseForm) throws Exception {
    CheckoutUtils checkoutUtils = (CheckoutUtils) baseForm.getBusinessObjectFactory().createUtilsObject("checkoutUtilsImplementer");
    checkoutUtils.prepareRegisterForm(baseForm, this.getServlet());
  }

  // Processes the Login step and provides overridability

  public ActionForward processCheckoutLogin(BaseForm baseForm, HttpServletResponse response) throws Exception {
    CheckoutUtils checkoutUtils = (CheckoutUtils) baseForm.getBusinessObjectFactory().createUtilsObject("checkoutUtilsImplementer");
    // Login is one of two steps that are given the response.
    return checkoutUtils.processCheckoutLogin(baseForm, response);
  }

  // Processes the Register step and provides overridability

  public ActionForward processCheckoutRegister(BaseForm baseForm) throws Exception {
    CheckoutUtils checkoutUtils = (CheckoutUtils) baseForm.getBusinessObjectFactory().createUtilsObject("checkoutUtilsImplementer");
    return checkoutUtils.processCheckoutRegister(baseForm);
  }

  // Processes the decision to skip the login/register step

  public ActionForward processDeclineLogin(BaseForm baseForm) throws Exception {
    CheckoutUtils checkoutUtils = (CheckoutUtils) baseForm.getBusinessObjectFactory().createUtilsObject("checkoutUtilsImplementer");
    return checkoutUtils.processDeclineLogin(baseForm);
  }

  // Loads available shipping options
  public Collection loadShippingOptions(BaseForm baseForm) throws Exception {
    CheckoutUtils checkoutUtils = (CheckoutUtils) baseForm.getBusinessObjectFactory().createUtilsObject("checkoutUtilsImplementer");
    return checkoutUtils.loadShippingOptions(baseForm);
  }

  // Prepare data for address step

  public void prepareCheckoutAddressesForm(CheckoutAddressesForm baseForm) throws Exception {
    CheckoutUtils checkoutUtils = (CheckoutUtils) baseForm.getBusinessObjectFactory().createUtilsObject("checkoutUtilsImplementer");
    String allowAddressBook = baseForm.getSettings().getValue("allowAddressBook");
    // The address book form is used only when allowAddressBook is exactly "1" and the user has a
    // customer record. A guest, a null setting or any other value gets the plain form.
    if ("1".equals(allowAddressBook) && baseForm.getUser() != null && baseForm.getUser().getCustomer() != null) {
      checkoutUtils.prepareCheckoutAddressesAddressBookForm(baseForm);
    } else {
      checkoutUtils.prepareCheckoutAddressesForm(baseForm);
    }
  }

  // Prepare data for shipping step

  public void prepareCheckoutShippingForm(BaseForm baseForm) throws Exception {
    CheckoutUtils checkoutUtils = (CheckoutUtils) baseForm.getBusinessObjectFactory().createUtilsObject("checkoutUtilsImplementer");
    checkoutUtils.prepareCheckoutShippingForm(baseForm);
  }

  // Processes address step and provides overridability

  public ActionForward processCheckoutAddresses(BaseForm baseForm) throws Exception {
    CheckoutUtils checkoutUtils = (CheckoutUtils) baseForm.getBusinessObjectFactory().createUtilsObject("checkoutUtilsImplementer");
    return checkoutUtils.processCheckoutAddresses(baseForm);
  }

  // Processes address step and provides overridability

  public ActionForward processCheckoutAddresses(BaseForm baseForm, HttpServletResponse response) throws Exception {
    // The addresses and combo actions call this overload, which also passes the response.
    CheckoutUtils checkoutUtils = (CheckoutUtils) baseForm.getBusinessObjectFactory().createUtilsObject("checkoutUtilsImplementer");
    return checkoutUtils.processCheckoutAddresses(baseForm, response);
  }

  // Checks inventory and discounts

  public Map processInventoryDiscountCheck(BaseForm baseForm) throws Exception {
    CheckoutUtils checkoutUtils = (CheckoutUtils) baseForm.getBusinessObjectFactory().createUtilsObject("checkoutUtilsImplementer");
    // The returned map comes straight from CheckoutUtils. CheckoutComboFormAction calls this and
    // does not use it.
    return checkoutUtils.processInventoryDiscountCheck(baseForm);
  }

  // Processes Shipping step and provides overridability

  public ActionForward processCheckoutShipping(BaseForm baseForm) throws Exception {
    CheckoutUtils checkoutUtils = (CheckoutUtils) baseForm.getBusinessObjectFactory().createUtilsObject("checkoutUtilsImplementer");
    return checkoutUtils.processCheckoutShipping(baseForm);
  }

  // Process Shipping and provides overridability

  public Map processShipping(BaseForm baseForm) throws Exception {
    CheckoutUtils checkoutUtils = (CheckoutUtils) baseForm.getBusinessObjectFactory().createUtilsObject("checkoutUtilsImplementer");
    return checkoutUtils.processShipping(baseForm);
  }

  // Process Tax and provides overridability

  public Map processTax(BaseForm baseForm) throws Exception {
    CheckoutUtils checkoutUtils = (CheckoutUtils) baseForm.getBusinessObjectFactory().createUtilsObject("checkoutUtilsImplementer");
    return checkoutUtils.processTax(baseForm);
  }

  // Prepares all payment-related forms for display.

  public void preparePaymentForms(BaseForm baseForm) throws Exception {
    CheckoutUtils checkoutUtils = (CheckoutUtils) baseForm.getBusinessObjectFactory().createUtilsObject("checkoutUtilsImplementer");
    checkoutUtils.preparePaymentForms(baseForm, this.getServlet());
  }

  // Prepares a payment form for display.

  public void preparePaymentForm(ActionForm paymentForm, BaseForm baseForm) throws Exception {
    CheckoutUtils checkoutUtils = (CheckoutUtils) baseForm.getBusinessObjectFactory().createUtilsObject("checkoutUtilsImplementer");
    checkoutUtils.preparePaymentForm(paymentForm, baseForm, this.getServlet());
  }

  // Processes Payment step and provides overridability

  public ActionForward processCheckoutPayment(BaseForm baseForm) throws Exception {
    CheckoutUtils checkoutUtils = (CheckoutUtils) baseForm.getBusinessObjectFactory().createUtilsObject("checkoutUtilsImplementer");
    return checkoutUtils.processCheckoutPayment(baseForm, this.getServlet());
  }

  // Validates the paymentForm.

  public boolean validatePaymentForm(ActionForm paymentForm, BaseForm baseForm) throws Exception {
    CheckoutUtils checkoutUtils = (CheckoutUtils) baseForm.getBusinessObjectFactory().createUtilsObject("checkoutUtilsImplementer");
    return checkoutUtils.validatePaymentForm(paymentForm, baseForm);
  }

  // Processes payment for the order.

  public int processPayment(PaymentProcessor paymentProcessor, ActionForm paymentForm, BaseForm baseForm) throws Exception {
    CheckoutUtils checkoutUtils = (CheckoutUtils) baseForm.getBusinessObjectFactory().createUtilsObject("checkoutUtilsImplementer");
    // Returns the int result from CheckoutUtils unchanged.
    return checkoutUtils.processPayment(paymentProcessor, paymentForm, baseForm);
  }

  // Processes the confirmation step.

  public ActionForward processCheckoutConfirm(BaseForm baseForm) throws Exception {
    CheckoutUtils checkoutUtils = (CheckoutUtils) baseForm.getBusinessObjectFactory().createUtilsObject("checkoutUtilsImplementer");
    return checkoutUtils.processCheckoutConfirm(baseForm);
  }

  // Completes the order

  public Map processOrderComplete(BaseForm baseForm) throws Exception {
    CheckoutUtils checkoutUtils = (CheckoutUtils) baseForm.getBusinessObjectFactory().createUtilsObject("checkoutUtilsImplementer");
    return checkoutUtils.processOrderComplete(baseForm);
  }

} // End CheckoutAction class
