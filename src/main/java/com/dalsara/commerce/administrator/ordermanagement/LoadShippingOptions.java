/*
 * Builds the shipping-option choice for an order being managed. execute initializes the form and
 * runs wrapOrderManagementAction, mapping the returned string through findForward.
 * processOrderManagementAction loads the valid options and preselects the option the order already
 * uses. It puts the options and the form on the request and reports "success" under returnForward.
 */
package com.dalsara.commerce.administrator.ordermanagement;

import com.dalsara.commerce.businessobjects.order.Order;
import com.dalsara.commerce.customer.core.BaseForm;
import com.dalsara.commerce.customer.order.CheckoutUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class LoadShippingOptions extends BaseOrderManagementAction {
  static Log log = LogFactory.getLog(LoadShippingOptions.class);

  public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
    BaseForm baseForm = (BaseForm)form;
    // Runs before wrapOrderManagementAction, which reads the form's request, user and factory.
    baseForm.initializeProperties(mapping, request);
    
    String forward = wrapOrderManagementAction(form);
    
    return mapping.findForward(forward);
  }
    
  public Map processOrderManagementAction(BaseForm baseForm) throws Exception {
    Map results = new HashMap();
    
    CheckoutUtils checkoutUtils = (CheckoutUtils)baseForm.getBusinessObjectFactory().createUtilsObject("checkoutUtilsImplementer");
    OrderManagementUtils orderManagement = (OrderManagementUtils)baseForm.getBusinessObjectFactory().createUtilsObject("orderManagementUtilsImplementer");
    
    if (log.isInfoEnabled()) {
      log.info("Loading valid shipping options");
    }
    Collection options = checkoutUtils.loadShippingOptions(baseForm);

    // The order read here is whatever the user holds during the wrapped call; the base action
    // restores the user's own order afterwards.
    Order order = baseForm.getUser().getOrder();
    
    // Preselect the shipping option the order already uses, if it is still valid
    Map previousOption = orderManagement.findPreviousShippingOption(options, order, baseForm);
    // The form's shippingOption gets processorClass and code joined by "|"; for example, "P" and
    // "C" give "P|C". PropertyUtils.setProperty throws if the form has no shippingOption property.
    if (previousOption != null) {
      PropertyUtils.setProperty(baseForm, "shippingOption", previousOption.get("processorClass") + "|" + previousOption.get("code"));
    }
    
    baseForm.getRequest().setAttribute("shippingOptions", options);
    baseForm.getRequest().setAttribute("shippingForm", baseForm);
    
    results.put("returnForward", "success");
    
    return results;
  }
}
