/*
 * Contract for the helper fetched as "orderManagementUtilsImplementer". It finds an order's
 * earlier shipping option among candidates, reads its coupon codes, compares two orders, and wraps
 * an action's execution.
 */
package com.dalsara.commerce.administrator.ordermanagement;

import com.dalsara.commerce.businessobjects.order.Order;
import com.dalsara.commerce.customer.core.BaseForm;

import java.util.Collection;
import java.util.Map;

public interface OrderManagementUtils {
  public abstract Map findPreviousShippingOption(Collection options, Order order, BaseForm baseForm);
  
  public abstract Collection findCouponCodes(Order order);
  public abstract Map findOrderChanges(Order oldOrder, Order newOrder, Collection enteredCouponCodes);
  public abstract String wrapAction(BaseOrderManagementAction orderManagementAction, BaseForm baseForm) throws Exception;
}
