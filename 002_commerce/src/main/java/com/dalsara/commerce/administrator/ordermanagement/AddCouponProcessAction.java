package com.dalsara.commerce.administrator.ordermanagement;

import com.dalsara.commerce.businessobjects.order.CartDiscountProcessor;
import com.dalsara.commerce.customer.core.BaseForm;

import java.util.ArrayList;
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
 * Applies a coupon code to a placed order; the order is then repriced.
 */
public class AddCouponProcessAction extends BaseOrderManagementAction {
  static Log log = LogFactory.getLog(AddCouponProcessAction.class);

  public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
    ((BaseForm)form).initializeProperties(mapping, request);
    return mapping.findForward(wrapOrderManagementAction(form));
  }

  public Map processOrderManagementAction(BaseForm baseForm) throws Exception {
    String couponCode = (String)PropertyUtils.getProperty(baseForm, "couponCode");
    if (baseForm.getUser().getEnteredCouponCodes() == null) {
      baseForm.getUser().setEnteredCouponCodes(new ArrayList());
    }
    baseForm.getUser().getEnteredCouponCodes().add(couponCode);
    Map parameters = PropertyUtils.describe(baseForm);
    CartDiscountProcessor discountProcessor = (CartDiscountProcessor)baseForm.getBusinessObjectFactory().createObject("cartDiscountProcessorImplementer");
    discountProcessor.processCouponCode(parameters);
    return null;
  }
}
