package com.dalsara.commerce.customer.order;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Prepares the combined checkout form for display.
 * 
 */

public class CheckoutComboFormAction extends CheckoutAction {

  static Log log = LogFactory.getLog(CheckoutComboFormAction.class);

  @Override
  public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {

    if (log.isInfoEnabled()) {
      log.info("Starting action.");
    }

    // The combo screen uses the addresses form as the base form for every section it prepares.
    CheckoutAddressesForm baseForm = (CheckoutAddressesForm) form;

    // Set this validate's servlet object.
    // It will be needed to do things like get the context
    // object for tag libraries and things like that.
    baseForm.setServlet(this.getServlet());

    // Initialized all standard objects
    baseForm.initializeProperties(mapping, request);

    // Sections are prepared in this order: addresses, shipping, then the inventory and discount
    // check, then payment. The check's returned map is discarded.
    prepareCheckoutAddressesForm(baseForm);
    prepareCheckoutShippingForm(baseForm);
    processInventoryDiscountCheck(baseForm);
    preparePaymentForms(baseForm);

    // Just forward the requested page
    return baseForm.getMapping().findForward("success");
  }

} // End CheckoutComboFormAction class
