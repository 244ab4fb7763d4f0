package com.dalsara.commerce.administrator.ordermanagement;

import com.dalsara.commerce.businessobjects.order.CartProcessor;
import com.dalsara.commerce.customer.core.BaseForm;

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
 * Changes the billing and delivery addresses of a placed order; the order is then repriced.
 */
public class EditOrderAddressesAction extends BaseOrderManagementAction {
  static Log log = LogFactory.getLog(EditOrderAddressesAction.class);

  public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
    ((BaseForm)form).initializeProperties(mapping, request);
    return mapping.findForward(wrapOrderManagementAction(form));
  }

  public Map processOrderManagementAction(BaseForm baseForm) throws Exception {
    Map parameters = PropertyUtils.describe(baseForm);
    while (parameters.values().remove(null));
    CartProcessor cartProcessor = (CartProcessor)baseForm.getBusinessObjectFactory().createObject("cartProcessorImplementer");
    cartProcessor.processCheckoutAddresses(parameters);
    return null;
  }
}
