/*
 * Takes a coupon off the user's order. Every entered code equal to the trimmed submitted code,
 * ignoring case, is removed from the user's list. The "cartDiscountProcessorImplementer"
 * processor's processCouponCode then runs with the form's properties, and null is returned.
 * execute only sets up the form and forwards to the name wrapOrderManagementAction returns.
 */
package com.dalsara.commerce.administrator.ordermanagement;

import com.dalsara.commerce.businessobjects.order.CartDiscountProcessor;
import com.dalsara.commerce.customer.core.BaseForm;
import java.util.Iterator;
import java.util.Map;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Takes a coupon code off a placed order and re-runs the storefront cart discounts.
 */
public class RemoveCouponProcessAction extends BaseOrderManagementAction {
  static Log log = LogFactory.getLog(RemoveCouponProcessAction.class);

  public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
    ((BaseForm)form).initializeProperties(mapping, request);
    return mapping.findForward(wrapOrderManagementAction(form));
  }

  public Map processOrderManagementAction(BaseForm baseForm) throws Exception {
    String couponCode = ((RemoveCouponForm)baseForm).getCouponCode().trim();
    // A null list, or a code not in it, is passed over with no error, and the discount processor
    // still runs.
    if (baseForm.getUser().getEnteredCouponCodes() != null) {
      // Removing through the iterator avoids ConcurrentModificationException and drops every
      // match: removing "Save10" from [SAVE10, save10, X] leaves [X].
      for (Iterator i = baseForm.getUser().getEnteredCouponCodes().iterator(); i.hasNext();) {
        if (couponCode.equalsIgnoreCase((String)i.next())) {
          i.remove();
        }
      }
    }
    CartDiscountProcessor dp = (CartDiscountProcessor)baseForm.getBusinessObjectFactory().createObject("cartDiscountProcessorImplementer");
    // The map is describe's output alone, with no trimmed couponCode put in.
    dp.processCouponCode(PropertyUtils.describe(baseForm));
    return null;
  }
}
