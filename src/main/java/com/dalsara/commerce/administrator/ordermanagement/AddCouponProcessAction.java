/*
 * Applies an entered coupon to the user's order. The trimmed code is recorded on the user, the
 * "cartDiscountProcessorImplementer" processor runs with it, and the order's discounts are then
 * searched for that code, ignoring case. A match returns null; no match adds
 * errors.couponNotApplied to the form's errors and the request and returns
 * {returnForward=failure}. execute only sets up the form and forwards to the name
 * wrapOrderManagementAction returns.
 */
package com.dalsara.commerce.administrator.ordermanagement;

import com.dalsara.commerce.businessobjects.order.CartDiscountProcessor;
import com.dalsara.commerce.businessobjects.order.OrderDiscount;
import com.dalsara.commerce.customer.core.BaseForm;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * Applies a coupon code to a placed order through the storefront cart discounts.
 */
public class AddCouponProcessAction extends BaseOrderManagementAction {
  static Log log = LogFactory.getLog(AddCouponProcessAction.class);

  public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
    ((BaseForm)form).initializeProperties(mapping, request);
    return mapping.findForward(wrapOrderManagementAction(form));
  }

  public Map processOrderManagementAction(BaseForm baseForm) throws Exception {
    String couponCode = ((AddCouponForm)baseForm).getCouponCode().trim();
    // The list restarts empty when it is null or when allowStackedCoupons is anything but "1".
    // Example: with [A] entered and stacking off, code B gives [B]; with "1" it gives [A, B], and
    // the same code entered twice is stored twice.
    if (baseForm.getUser().getEnteredCouponCodes() == null || !"1".equals(baseForm.getSettings().getValue("allowStackedCoupons"))) {
      baseForm.getUser().setEnteredCouponCodes(new ArrayList<>());
    }
    baseForm.getUser().getEnteredCouponCodes().add(couponCode);
    CartDiscountProcessor dp = (CartDiscountProcessor)baseForm.getBusinessObjectFactory().createObject("cartDiscountProcessorImplementer");
    Map parameters = PropertyUtils.describe(baseForm);
    // Replaces the couponCode entry from describe, which holds the untrimmed form value, with the
    // trimmed one.
    parameters.put("couponCode", couponCode);
    dp.processCouponCode(parameters);
    if (baseForm.getUser().getOrder().getOrderDiscounts() != null) {
      for (Object od : baseForm.getUser().getOrder().getOrderDiscounts()) {
        if (couponCode.equalsIgnoreCase(((OrderDiscount)od).getCouponCode())) {
          return null;
        }
      }
    }
    // The code that was not applied stays in the user's entered codes list.
    baseForm.getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.couponNotApplied", couponCode));
    baseForm.getRequest().setAttribute("org.apache.struts.action.ERROR", baseForm.getErrors());
    return Collections.singletonMap("returnForward", "failure");
  }
}
