package com.dalsara.commerce.businessobjects.order;

import com.dalsara.commerce.businessobjects.core.BaseBusinessProcessor;
import com.dalsara.commerce.daos.order.OrderDAO;
import com.dalsara.commerce.daos.order.OrderSettingDAO;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Order setting admin operations, plus in-memory lookup and merge of settings held on an Order
 * keyed by setting code.
 */
public class BasicOrderSettingProcessor extends BaseBusinessProcessor implements OrderSettingProcessor {
    static Log log = LogFactory.getLog(BasicOrderSettingProcessor.class);

    /**
     * Adds the order setting.
     * 
     * @param parameters the parameters
     * @throws Exception the exception
     */
    @Override
    public void addOrderSetting(Map parameters) throws Exception {
        if (log.isInfoEnabled() && getUser().getAdministrator() != null) {
            String code = (String) parameters.get("code");
            log.info(getUser().getAdministrator().getUserName() + ": " + "Adding order setting: " + code);
        }

        OrderSetting orderSetting = null;

        orderSetting = (OrderSetting) getBusinessObjectFactory().createObject("orderSettingImplementer");

        // map parameters to bean
        BeanUtils.copyProperties(orderSetting, parameters);

        // An Order stub that holds only orderID links the setting to its order for the insert.
        Order order = (Order) getBusinessObjectFactory().createObject("orderImplementer");
        order.setOrderID(orderSetting.getOrderID());
        orderSetting.setOrder(order);

        // insert it
        OrderSettingDAO dao = (OrderSettingDAO) getDaoFactory().createDAO("orderSettingDAOImplementer");
        dao.setOrderSetting(orderSetting);
        dao.insertOrderSetting(true);
    }

    /**
     * Load order setting from id.
     * 
     * @see com.dalsara.commerce.businessobjects.order.OrderSettingProcessor#loadOrderSettingFromID(java.util.Map)
     * 
     * @param parameters the parameters
     * 
     * @return the order setting
     * 
     * @throws Exception the exception
     */
    @Override
    public OrderSetting loadOrderSettingFromID(Map parameters) throws Exception {
        if (log.isInfoEnabled() && getUser().getAdministrator() != null) {
            log.info(getUser().getAdministrator().getUserName() + ": " + "Loading order setting from id");
        }

        OrderSetting orderSetting = (OrderSetting) getBusinessObjectFactory().createObject(
                "orderSettingImplementer");

        OrderSettingDAO dao = (OrderSettingDAO) getDaoFactory().createDAO("orderSettingDAOImplementer");

        // map parameters to bean
        BeanUtils.copyProperties(orderSetting, parameters);

        dao.setOrderSetting(orderSetting);
        dao.loadOrderSettingFromID();

        // The local bean is returned, so any value the DAO puts on a different instance is not
        // seen here; loadOrderSettingObjectFromID returns the DAO's bean instead.
        return orderSetting;
    }

    /**
     * Load order setting object from id.
     * 
     * @see com.dalsara.commerce.businessobjects.order.OrderSettingProcessor#loadOrderSettingObjectFromID(java.util.Map)
     * 
     * @param parameters the parameters
     * 
     * @return the order setting
     * 
     * @throws Exception the exception
     */
    @Override
    public OrderSetting loadOrderSettingObjectFromID(Map parameters) throws Exception {
        if (log.isInfoEnabled() && getUser().getAdministrator() != null) {
            log.info(getUser().getAdministrator().getUserName() + ": " + "Loading order setting from id");
        }

        OrderSetting orderSetting = (OrderSetting) getBusinessObjectFactory().createObject(
                "orderSettingImplementer");

        OrderSettingDAO dao = (OrderSettingDAO) getDaoFactory().createDAO("orderSettingDAOImplementer");

        // map parameters to bean
        BeanUtils.copyProperties(orderSetting, parameters);

        dao.setOrderSetting(orderSetting);
        dao.loadOrderSettingFromID();

        // This returns whatever bean the DAO holds after the load.
        return dao.getOrderSetting();
    }

    /**
     * Edits the order setting.
     * 
     * @see com.dalsara.commerce.businessobjects.order.OrderSettingProcessor#editOrderSetting(java.util.Map)
     * 
     * @param parameters the parameters
     * @throws Exception the exception
     */
    @Override
    public void editOrderSetting(Map parameters) throws Exception {
        if (log.isInfoEnabled() && getUser().getAdministrator() != null) {
            String code = (String) parameters.get("code");
            log.info(getUser().getAdministrator().getUserName() + ": " + "Editing order setting: " + code);
        }

        OrderSetting orderSetting = null;

        orderSetting = (OrderSetting) getBusinessObjectFactory().createObject("orderSettingImplementer");

        // map parameters to bean
        BeanUtils.copyProperties(orderSetting, parameters);

        // Same ID-only Order stub as in addOrderSetting, rebuilt because the copied properties do
        // not set the association.
        Order order = (Order) getBusinessObjectFactory().createObject("orderImplementer");
        order.setOrderID(orderSetting.getOrderID());
        orderSetting.setOrder(order);

        OrderSettingDAO dao = (OrderSettingDAO) getDaoFactory().createDAO("orderSettingDAOImplementer");
        dao.setOrderSetting(orderSetting);
        dao.updateOrderSetting(true);
    }

    /**
     * Delete order setting.
     * 
     * @see com.dalsara.commerce.businessobjects.order.OrderSettingProcessor#deleteOrderSetting(java.util.Map)
     * 
     * @param parameters the parameters
     * 
     * @throws Exception the exception
     */
    @Override
    public void deleteOrderSetting(Map parameters) throws Exception {
        if (log.isInfoEnabled() && getUser().getAdministrator() != null) {
            String code = (String) parameters.get("code");
            log.info(getUser().getAdministrator().getUserName() + ": " + "Deleting order setting: " + code);
        }

        OrderSetting orderSetting = null;

        orderSetting = (OrderSetting) getBusinessObjectFactory().createObject("orderSettingImplementer");

        // map parameters to bean
        BeanUtils.copyProperties(orderSetting, parameters);

        OrderSettingDAO dao = (OrderSettingDAO) getDaoFactory().createDAO("orderSettingDAOImplementer");
        dao.setOrderSetting(orderSetting);
        dao.deleteOrderSetting(true);
    }

    /**
     * Find order setting by code.
     * 
     * @see com.dalsara.commerce.businessobjects.order.OrderSettingProcessor#findOrderSettingByCode(com.dalsara.commerce.businessobjects.order.Order,
     *      java.lang.String)
     * 
     * @param order the order
     * @param code the code
     * 
     * @return the order setting
     */
    @Override
    public OrderSetting findOrderSettingByCode(Order order, String code) {
        // Returns null when the order is null, it has no settings map, or the code is absent.
        OrderSetting orderSetting = null;

        if (order != null) {
            Map orderSettings = order.getOrderSettings();
            if (orderSettings != null && orderSettings.containsKey(code)) {
                orderSetting = (OrderSetting) orderSettings.get(code);
            }
        }

        return orderSetting;
    }

    /**
     * Adds the or update order setting.
     * 
     * @see com.dalsara.commerce.businessobjects.order.OrderSettingProcessor#addOrUpdateOrderSetting(com.dalsara.commerce.businessobjects.order.Order,
     *      com.dalsara.commerce.businessobjects.order.OrderSetting, boolean)
     * 
     * @param order the order
     * @param orderSetting the order setting
     * @param commitOrder the commit order
     * @throws Exception the exception
     */
    @Override
    public void addOrUpdateOrderSetting(Order order, OrderSetting orderSetting, boolean commitOrder)
            throws Exception {
        // Does nothing when the order or setting is null or the code is blank, since the code is
        // the map key.
        if (order != null && orderSetting != null && StringUtils.isNotBlank(orderSetting.getCode())) {

            // if the collection of order settings for this order contains this order setting code, then
            // just update this order setting
            Map props = PropertyUtils.describe(orderSetting);
            // don't copy over the order, orderID or orderSettingID
            props.remove("orderID");
            // Removing these keeps the existing setting's identity and owner when its values are
            // overwritten below.
            props.remove("order");
            props.remove("orderSettingID");

            // check if the order settings contains this setting already
            Map orderSettings = order.getOrderSettings();
            if (orderSettings != null && orderSettings.containsKey(orderSetting.getCode())) {

                // update it if it is
                OrderSetting os = (OrderSetting) orderSettings.get(orderSetting.getCode());
                // The existing instance in the map is updated in place, so other holders of that
                // reference see the new values.
                PropertyUtils.copyProperties(os, props);
            } else {
                // just add it to the collection
                orderSetting.setOrder(order);
                // A new map is created lazily the first time an order gets a setting.
                if (orderSettings == null) {
                    Map newOrderSettings = new HashMap();

                    newOrderSettings.put(orderSetting.getCode(), orderSetting);
                    order.setOrderSettings(newOrderSettings);
                } else {
                    // orderSettings is not null - just add to it
                    orderSettings.put(orderSetting.getCode(), orderSetting);
                }
            }

            // Persists the whole order rather than the single setting; when false, the change
            // stays in memory only.
            if (commitOrder) {
                OrderDAO orderDAO = (OrderDAO) getDaoFactory().createDAO("orderDAOImplementer");
                orderDAO.setOrder(order);
                orderDAO.updateOrder();
            }
        }
    }
}
