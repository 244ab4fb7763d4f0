/*
 * Turns a map of request parameters into order-item operations for an administrator. Listing,
 * counting and bulk edit or delete go straight to an OrderItemGatewayDAO. Single-item add, edit,
 * load and delete follow one pattern: the factory makes an empty OrderItem, BeanUtils copies the
 * map entries onto its same-named properties, and an OrderItemDAO looked up by the name
 * "orderItemDAOImplementer" acts on that item. Add and edit also attach an OrderDelivery that
 * holds only the delivery ID. Each call to setOrderItem must come before the DAO call that uses
 * it.
 */
package com.dalsara.commerce.businessobjects.order;

import com.dalsara.commerce.businessobjects.core.BaseBusinessProcessor;
import com.dalsara.commerce.daos.order.OrderItemDAO;
import com.dalsara.commerce.daos.order.OrderItemGatewayDAO;

import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BasicOrderItemProcessor extends BaseBusinessProcessor implements OrderItemProcessor {
    static Log log = LogFactory.getLog(BasicOrderItemProcessor.class);

    /**
     * Load order items and count.
     * 
     * @param parameters the parameters
     * 
     * @return the map
     * 
     * @throws Exception the exception
     */
    @Override
    public Map loadOrderItemsAndCount(Map parameters) throws Exception {
        // Because of short-circuit evaluation, getUser() is only called when info logging is on,
        // so the user lookup costs nothing otherwise.
        if (log.isInfoEnabled() && getUser().getAdministrator() != null) {
            log.info(getUser().getAdministrator().getUserName() + ": Loading order items and count");
        }

        // Here the gateway DAO is looked up by class, while the single-item DAO further down is
        // looked up by a name string.
        OrderItemGatewayDAO gatewayDAO = (OrderItemGatewayDAO) getDaoFactory().createDAO(OrderItemGatewayDAO.class);

        // The gateway's result map is returned as is, with the rows and the count in whatever keys
        // the gateway sets.
        return gatewayDAO.loadOrderItemsAndCount(parameters);
    }

    /**
     * Add order item.
     * 
     * @see com.dalsara.commerce.businessobjects.order.OrderItemProcessor#addOrderItem(java.util.Map)
     * 
     * @param parameters the parameters
     * 
     * @return the map
     * 
     * @throws Exception the exception
     */
    @Override
    public Map addOrderItem(Map parameters) throws Exception {
        if (log.isInfoEnabled() && getUser().getAdministrator() != null) {
            // "code" is read only for the log message and must be a String, or the cast throws
            // ClassCastException.
            String code = (String) parameters.get("code");
            log.info(getUser().getAdministrator().getUserName() + ": Adding order item: " + code);
        }

        OrderItem orderItem = null;

        orderItem = (OrderItem) getBusinessObjectFactory().createObject(OrderItem.class);

        // map parameters to bean
        BeanUtils.copyProperties(orderItem, parameters);

        // The item's delivery is rebuilt from orderDeliveryID alone, and this stub replaces any
        // delivery set from the map; for example, orderDeliveryID 12 gives a delivery whose only
        // field set is ID 12.
        OrderDelivery orderDelivery = (OrderDelivery) getBusinessObjectFactory()
                .createObject(OrderDelivery.class);
        orderDelivery.setOrderDeliveryID(orderItem.getOrderDeliveryID());
        orderItem.setOrderDelivery(orderDelivery);

        // insert it
        OrderItemDAO dao = (OrderItemDAO) getDaoFactory().createDAO("orderItemDAOImplementer");
        // The DAO acts on the item it holds, so it must be set before the insert.
        dao.setOrderItem(orderItem);
        dao.insertOrderItem(true);

        // The method always returns null, so callers can't read the inserted item from the result.
        return null;
    }

    /**
     * Load order item from id.
     * 
     * @see com.dalsara.commerce.businessobjects.order.OrderItemProcessor#loadOrderItemFromID(java.util.Map)
     * 
     * @param parameters the parameters
     * 
     * @return the order item
     * 
     * @throws Exception the exception
     */
    @Override
    public OrderItem loadOrderItemFromID(Map parameters) throws Exception {
        if (log.isInfoEnabled() && getUser().getAdministrator() != null) {
            log.info(getUser().getAdministrator().getUserName() + ": Loading order item from id");
        }

        // Only the ID fields from the map are needed, because the DAO fills in the rest from
        // storage.
        OrderItem orderItem = (OrderItem) getBusinessObjectFactory().createObject(OrderItem.class);

        OrderItemDAO dao = (OrderItemDAO) getDaoFactory().createDAO("orderItemDAOImplementer");

        // map parameters to bean
        BeanUtils.copyProperties(orderItem, parameters);

        dao.setOrderItem(orderItem);
        dao.loadOrderItemFromID();

        // The DAO's item is returned, not the local bean, so the loaded values are used even if
        // the DAO swapped in a new instance.
        orderItem = dao.getOrderItem();

        return orderItem;
    }

    /**
     * Edits the order item.
     * 
     * @param parameters the parameters
     * 
     * @return the map
     * 
     * @throws Exception the exception
     */
    @Override
    public Map editOrderItem(Map parameters) throws Exception {
        if (log.isInfoEnabled() && getUser().getAdministrator() != null) {
            String code = (String) parameters.get("code");
            log.info(getUser().getAdministrator().getUserName() + ": Editing order item: " + code);
        }
        OrderItem orderItem = null;
        // The item is built only from the map, not loaded first, so properties the map lacks keep
        // the bean's defaults when it is written.
        orderItem = (OrderItem) getBusinessObjectFactory().createObject(OrderItem.class);

        // map parameters to bean
        BeanUtils.copyProperties(orderItem, parameters);

        OrderDelivery orderDelivery = (OrderDelivery) getBusinessObjectFactory()
                .createObject(OrderDelivery.class);
        // As in addOrderItem, the delivery is a stub that carries only the ID.
        orderDelivery.setOrderDeliveryID(orderItem.getOrderDeliveryID());
        orderItem.setOrderDelivery(orderDelivery);

        OrderItemDAO dao = (OrderItemDAO) getDaoFactory().createDAO("orderItemDAOImplementer");
        dao.setOrderItem(orderItem);
        dao.updateOrderItem(true);

        return null;
    }

    /**
     * Edits the delete order items.
     * 
     * @param parameters the parameters
     * 
     * @return the map
     * 
     * @throws Exception the exception
     */
    @Override
    public Map editDeleteOrderItems(Map parameters) throws Exception {
        if (log.isInfoEnabled() && getUser().getAdministrator() != null) {
            log.info(getUser().getAdministrator().getUserName() + ": "
                    + "Editing/deleting multiple order items");
        }

        OrderItemGatewayDAO dao = (OrderItemGatewayDAO) getDaoFactory().createDAO(OrderItemGatewayDAO.class);

        // The factory is passed so that the gateway can build its own beans for each row it edits
        // or deletes.
        Map results = dao.editDeleteOrderItems(parameters, getBusinessObjectFactory());

        return results;
    }

    /**
     * Delete order item.
     * 
     * @see com.dalsara.commerce.businessobjects.order.OrderItemProcessor#deleteOrderItem(java.util.Map)
     * 
     * @param parameters the parameters
     * @throws Exception the exception
     */
    @Override
    public void deleteOrderItem(Map parameters) throws Exception {
        if (log.isInfoEnabled() && getUser().getAdministrator() != null) {
            String code = (String) parameters.get("code");
            log.info(getUser().getAdministrator().getUserName() + ": Deleting order item: " + code);
        }

        OrderItem orderItem = null;

        orderItem = (OrderItem) getBusinessObjectFactory().createObject(OrderItem.class);

        // map parameters to bean
        BeanUtils.copyProperties(orderItem, parameters);

        // No delivery stub is attached here, so the delete relies only on the properties copied
        // from the map.
        OrderItemDAO dao = (OrderItemDAO) getDaoFactory().createDAO("orderItemDAOImplementer");
        dao.setOrderItem(orderItem);
        dao.deleteOrderItem(true);
    }

}
