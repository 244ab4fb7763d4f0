/*
 * Updates the order's billing and delivery addresses by running the checkout utilities'
 * processCheckoutAddresses on the form, and turns any outcome other than success into a
 * returnForward entry. execute only sets up the form and forwards to the name
 * wrapOrderManagementAction returns.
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
 * Changes the billing and delivery addresses of a placed order through the storefront checkout.
 */
public class EditOrderAddressesAction extends BaseOrderManagementAction {
  static Log log = LogFactory.getLog(EditOrderAddressesAction.class);

  public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
    ((BaseForm)form).initializeProperties(mapping, request);
    return mapping.findForward(wrapOrderManagementAction(form));
  }

  public Map processOrderManagementAction(BaseForm baseForm) throws Exception {
    CheckoutUtils checkoutUtils = (CheckoutUtils)baseForm.getBusinessObjectFactory().createUtilsObject("checkoutUtilsImplementer");
    ActionForward forward = checkoutUtils.processCheckoutAddresses(baseForm);
    // A null forward, or one whose name starts with "success", returns null. Any other returns its
    // own name; a forward named "failure" gives {returnForward=failure}.
    if (forward != null && !forward.getName().startsWith("success")) {
      return Collections.singletonMap("returnForward", forward.getName());
    }
    return null;
  }
}
