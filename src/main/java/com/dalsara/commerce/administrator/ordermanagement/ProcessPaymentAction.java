/*
 * Takes a payment on the user's order. execute sets up the form, replaces its settings with
 * displayCheckoutConfirm set to "0", exposes them on the request and forwards to the name
 * wrapOrderManagementAction returns. processOrderManagementAction runs the checkout utilities'
 * processCheckoutPayment with this servlet and always returns a returnForward entry.
 */
package com.dalsara.commerce.administrator.ordermanagement;

import com.dalsara.commerce.customer.core.BaseForm;
import com.dalsara.commerce.customer.order.CheckoutUtils;
import java.util.Collections;
import java.util.Map;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Takes a payment for an order with the storefront payment forms, completing the order.
 */
public class ProcessPaymentAction extends BaseOrderManagementAction {
  static Log log = LogFactory.getLog(ProcessPaymentAction.class);

  public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
    BaseForm baseForm = (BaseForm)form;
    baseForm.initializeProperties(mapping, request);
    // the payment completes the order at once, without the storefront's confirmation step
    baseForm.setSettings(baseForm.getBusinessObjectFactory().getSettings().copyAndAlter("displayCheckoutConfirm", "0"));
    // Puts the altered settings, not the factory's, under the "settings" request attribute; it
    // must follow setSettings to do so.
    request.setAttribute("settings", baseForm.getSettings());
    return mapping.findForward(wrapOrderManagementAction(form));
  }

  public Map processOrderManagementAction(BaseForm baseForm) throws Exception {
    CheckoutUtils checkoutUtils = (CheckoutUtils)baseForm.getBusinessObjectFactory().createUtilsObject("checkoutUtilsImplementer");
    ActionForward forward = checkoutUtils.processCheckoutPayment(baseForm, getServlet());
    // Every outcome is returned: a null forward gives "failure", and any other forward gives its
    // own name, "success" included.
    return Collections.singletonMap("returnForward", forward == null ? "failure" : forward.getName());
  }
}
