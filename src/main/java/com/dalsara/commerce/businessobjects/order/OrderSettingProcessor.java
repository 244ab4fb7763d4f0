package com.dalsara.commerce.businessobjects.order;

import com.dalsara.commerce.businessobjects.core.BusinessProcessor;

import java.util.Map;

/**
 * CRUD for order settings plus lookups by code scoped to a single order.
 */
public interface OrderSettingProcessor extends BusinessProcessor {
    void addOrderSetting(Map params) throws Exception;
    OrderSetting loadOrderSettingFromID(Map params) throws Exception;
    /**
     * Distinct from loadOrderSettingFromID by name only; both take a params map and return one
     * setting.
     */
    OrderSetting loadOrderSettingObjectFromID(Map params) throws Exception;
    void editOrderSetting(Map params) throws Exception;
    void deleteOrderSetting(Map params) throws Exception;

    /**
     * Returns a OrderSetting object based on the OrderSetting code
     * @return the OrderSetting with matching code
     */
    OrderSetting findOrderSettingByCode(Order order, String code) throws Exception;


    /**
     * Adds or updates an OrderSetting object
     * @param order the Order object to attach OrderSetting to
     * @param OrderSetting the OrderSetting object to add/update
     * @param isAdd true if adding a new OrderSetting object or false if updating an existing OrderSetting object
     */
    void addOrUpdateOrderSetting(Order order, OrderSetting OrderSetting, boolean isAdd) throws Exception;
}
