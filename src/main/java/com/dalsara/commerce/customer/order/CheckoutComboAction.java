package com.dalsara.commerce.customer.order;

import com.dalsara.commerce.customer.core.ActionUtils;
import com.dalsara.commerce.customer.core.BaseForm;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Processes the combined addresses, shipping and payment checkout step.
 * 
 */

public class CheckoutComboAction extends CheckoutAction {

  static Log log = LogFactory.getLog(CheckoutComboAction.class);

  /**
   * Processes addresses, then shipping and payment where required, if the combo screen is the current checkout screen.
   * 
   * @param request
   *          the HttpServletRequest
   * @return An ActionForward object
   */
  @Override
  public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {

    if (log.isInfoEnabled()) {
      log.info("Starting action.");
    }

    BaseForm baseForm = (BaseForm) form;

    // Synchronize on the session
    HttpSession session = baseForm.getRequest().getSession();
    synchronized (session) {

      // Payment state left in the session is cleared on every submission, before the screen check,
      // so an earlier validated form or processor is not carried into this attempt.
      baseForm.getRequest().getSession().setAttribute("validatedPaymentForm", null);
      baseForm.getRequest().getSession().setAttribute("paymentProcessor", null);

      // Mark shipping and taxes as not yet processed.
      baseForm.getRequest().getSession().setAttribute("shippingAndTaxesProcessed", "false");

      // Find the checkout screen for this user
      ActionUtils actionUtils = (ActionUtils) baseForm.getBusinessObjectFactory().createUtilsObject("actionUtilsImplementer");
      String screenName = actionUtils.findCheckoutScreen(baseForm);

      // Only the combo screen is processed here. Any other screen is forwarded to by name.
      if (screenName.equals("checkoutCombo")) {

        // Handle form submission
        ActionForward result = processCheckoutAddresses(baseForm, response);
        // Initialize these based on configuration file settings
        String shippingIsRequired = baseForm.getSettings().getValue("shippingRequired");
        String paymentIsRequired = baseForm.getSettings().getValue("paymentRequired");

        // Each later step runs only while the current forward name starts with "success". The
        // first failing forward is returned as is.
        if (result.getName().startsWith("success")) {
          // Entered when shipping is not "0", or payment is not "0" and the order has a nonzero
          // subtotal or total. For example, with shipping "0", payment "1", subtotal 0 and total
          // 0, only the addresses result is returned.
          if (!shippingIsRequired.equals("0") || (!paymentIsRequired.equals("0")
              && (baseForm.getUser().getOrder().getSubtotal().doubleValue() != 0 || baseForm.getUser().getOrder().getTotal().doubleValue() != 0))) {
            // Shipping runs only when the setting is exactly "1", even though the test above
            // accepts any value other than "0".
            if (shippingIsRequired.equals("1")) {
              // Process Shipping
              result = processCheckoutShipping(baseForm);
            }
            // Payment is skipped for zero-value orders, meaning both subtotal and total are 0,
            // even when it is required.
            if (result.getName().startsWith("success")
                && (!paymentIsRequired.equals("0") && (baseForm.getUser().getOrder().getSubtotal().doubleValue() != 0 || baseForm.getUser().getOrder().getTotal().doubleValue() != 0))) {
              result = processCheckoutPayment(baseForm);
            }
          }
        }

        return result;
      } else {
        // Forward to the current checkout screen
        return baseForm.getMapping().findForward(screenName);
      }
    }
  } // End execute()

} // End CheckoutComboAction class
