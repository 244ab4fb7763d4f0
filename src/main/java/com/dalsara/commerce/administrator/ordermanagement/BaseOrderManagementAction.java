/*
 * Base for administrator actions that run order logic through OrderManagementUtils, fetched from
 * the form's business object factory by name. wrapOrderManagementAction saves the session user's
 * order, customer and entered coupon codes and hands this action and the form to wrapAction. It
 * then puts those three values back in a finally block, so they are restored whether wrapAction
 * returns or throws. processOrderManagementAction returns null here and is overridden by
 * subclasses.
 */
package com.dalsara.commerce.administrator.ordermanagement;

import com.dalsara.commerce.businessobjects.customer.Customer;
import com.dalsara.commerce.businessobjects.order.Order;
import com.dalsara.commerce.customer.core.BaseForm;

import java.util.Collection;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;

public class BaseOrderManagementAction extends Action {
  static Log log = LogFactory.getLog(BaseOrderManagementAction.class);
  
  public String wrapOrderManagementAction(ActionForm form) throws Exception {
    if (log.isDebugEnabled()) {
      log.debug("Starting action.");
    }

    BaseForm baseForm = (BaseForm)form;
    OrderManagementUtils orderManagement = (OrderManagementUtils)baseForm.getBusinessObjectFactory().createUtilsObject("orderManagementUtilsImplementer");
    
    String forward;
    // Locks the object getSession() returns, so requests that get the same session object run this
    // save, call and restore one at a time.
    synchronized (baseForm.getRequest().getSession()) {
      // These references are read before wrapAction so the finally block can restore exactly them.
      Order savedOrder = baseForm.getUser().getOrder();
      Customer savedCustomer = baseForm.getUser().getCustomer();
      Collection savedCouponCodes = baseForm.getUser().getEnteredCouponCodes();
      
      try {
        forward = orderManagement.wrapAction(this, baseForm);
      } finally {
        // Restore the user's own order, customer and coupon codes after the wrapped action
        baseForm.getUser().setOrder(savedOrder);
        baseForm.getUser().setCustomer(savedCustomer);
        baseForm.getUser().setEnteredCouponCodes(savedCouponCodes);
      }
    }
    
    // The returned string is what wrapAction produced; subclasses pass it to findForward.
    return forward;
  }

  public Map processOrderManagementAction(BaseForm baseForm) throws Exception {
    return null;
  }
}
