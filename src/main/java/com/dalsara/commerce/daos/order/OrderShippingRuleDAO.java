/*
 * Declares the stateful DAO for one order shipping rule: the rule is held through the getter and
 * setter, and each load, insert, update or delete call acts on it, the boolean overloads taking a
 * flush flag.
 */
package com.dalsara.commerce.daos.order;

import com.dalsara.commerce.businessobjects.order.OrderShippingRule;
import com.dalsara.commerce.daos.core.DAOInterface;

public interface OrderShippingRuleDAO extends DAOInterface {
    public OrderShippingRule getOrderShippingRule();

    public void setOrderShippingRule(OrderShippingRule s);

    public void loadOrderShippingRuleFromID() throws Exception;
    public void insertOrderShippingRule() throws Exception;
    public void insertOrderShippingRule(boolean flush) throws Exception;
    public void updateOrderShippingRule() throws Exception;
    public void updateOrderShippingRule(boolean flush) throws Exception;
    public void deleteOrderShippingRule() throws Exception;
    public void deleteOrderShippingRule(boolean flush) throws Exception;

}
