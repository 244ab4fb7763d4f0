/*
 * Declares the stateful DAO for one order setting: callers set the held setting, then load,
 * insert, update or delete it, with boolean overloads that take a flush flag.
 */
package com.dalsara.commerce.daos.order;

import com.dalsara.commerce.businessobjects.order.OrderSetting;
import com.dalsara.commerce.daos.core.DAOInterface;

public interface OrderSettingDAO extends DAOInterface {

    public OrderSetting getOrderSetting();

    public void setOrderSetting(OrderSetting os);

    public void loadOrderSettingFromID() throws Exception;

    public void insertOrderSetting() throws Exception;
    public void insertOrderSetting(boolean flush) throws Exception;
    public void updateOrderSetting() throws Exception;
    public void updateOrderSetting(boolean flush) throws Exception;
    public void deleteOrderSetting() throws Exception;
    public void deleteOrderSetting(boolean flush) throws Exception;

}
