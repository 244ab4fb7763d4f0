/*
 * Adds items to the user's order by handing all of the form's properties, as a describe map, to
 * the "cartProcessorImplementer" processor. execute only sets up the form and forwards to the name
 * wrapOrderManagementAction returns.
 */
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
 * Adds items to a placed order (or to a new order of a customer) through the storefront cart.
 */
public class AddItemProcessAction extends BaseOrderManagementAction {
  static Log log = LogFactory.getLog(AddItemProcessAction.class);

  public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
    ((BaseForm)form).initializeProperties(mapping, request);
    return mapping.findForward(wrapOrderManagementAction(form));
  }

  public Map processOrderManagementAction(BaseForm baseForm) throws Exception {
    CartProcessor cartProcessor = (CartProcessor)baseForm.getBusinessObjectFactory().createObject("cartProcessorImplementer");
    // The map processAddItems returns is passed back unchanged, so whether it is null or a map is
    // decided by the processor, not here.
    return cartProcessor.processAddItems(PropertyUtils.describe(baseForm));
  }
}
