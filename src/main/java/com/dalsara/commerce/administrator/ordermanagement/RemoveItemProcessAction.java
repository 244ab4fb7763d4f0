/*
 * Removes one item from the user's order. The item is found in the first delivery by its ID and
 * removed through the "cartProcessorImplementer" processor. The discounts are then recalculated
 * from the items that remain. An ID with no matching item throws an Exception before any processor
 * is called.
 */
package com.dalsara.commerce.administrator.ordermanagement;

import com.dalsara.commerce.businessobjects.order.CartDiscountProcessor;
import com.dalsara.commerce.businessobjects.order.CartProcessor;
import com.dalsara.commerce.businessobjects.order.OrderItem;
import com.dalsara.commerce.customer.core.BaseForm;
import java.util.Map;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Removes an item from a placed order through the storefront cart.
 */
public class RemoveItemProcessAction extends BaseOrderManagementAction {
  static Log log = LogFactory.getLog(RemoveItemProcessAction.class);

  public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
    ((BaseForm)form).initializeProperties(mapping, request);
    return mapping.findForward(wrapOrderManagementAction(form));
  }

  public Map processOrderManagementAction(BaseForm baseForm) throws Exception {
    RemoveItemForm f = (RemoveItemForm)baseForm;
    // Only the first delivery is searched. IDs are compared as text against the trimmed submitted
    // ID, so item 42 matches " 42 "; there is no break, so if two items match, the last one is
    // kept.
    for (Object o : baseForm.getUser().getOrder().firstDelivery().getOrderItemCollection()) {
      if (String.valueOf(((OrderItem)o).getOrderItemID()).equals(f.getOrderItemID().trim())) {
        f.setOrderItem((OrderItem)o);
      }
    }
    // Nothing has been removed when this throws; the message shows the submitted ID untrimmed.
    if (f.getOrderItem() == null) {
      throw new Exception("Order item not found: " + f.getOrderItemID());
    }
    ((CartProcessor)baseForm.getBusinessObjectFactory().createObject("cartProcessorImplementer")).processRemoveItem(f.getOrderItem());
    CartDiscountProcessor dp = (CartDiscountProcessor)baseForm.getBusinessObjectFactory().createObject("cartDiscountProcessorImplementer");
    // Runs after the removal, so the discount processor is given only the remaining items.
    dp.processAddItems(baseForm.getUser().getOrder().firstDelivery().getOrderItemCollection());
    return null;
  }
}
