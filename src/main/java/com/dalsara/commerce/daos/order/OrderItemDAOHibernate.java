/*
 * Hibernate implementation of the single order item DAO. The caller sets the held item, then calls
 * one operation; each opens a session from the inherited factory, logs and wraps any
 * HibernateException in DataAccessException, and commits only when flush is true. Insert and
 * update first attach the item to its delivery's order, so the held item must carry a valid
 * delivery ID; load and delete replace the held item with the session's instance.
 */
package com.dalsara.commerce.daos.order;

import com.dalsara.commerce.businessobjects.order.OrderDelivery;
import com.dalsara.commerce.businessobjects.order.OrderItem;
import com.dalsara.commerce.daos.core.BaseDAO;
import com.dalsara.commerce.daos.core.DataAccessException;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.HibernateException;
import org.hibernate.Session;

public class OrderItemDAOHibernate extends BaseDAO implements OrderItemDAO {

    // Create a logger:
    static Log log = LogFactory.getLog(OrderItemDAOHibernate.class);

    /**
     * Shared target of every operation; set it before calling any of them.
     */
    private OrderItem orderItem = null;

    public OrderItemDAOHibernate() {
    }

    public OrderItem getOrderItem() {
        return orderItem;
    }

    public void setOrderItem(OrderItem orderItem) {
        this.orderItem = orderItem;
    }

    public void loadOrderItemFromID() throws Exception {
        Session session = getDaoFactory().startSession();
        try {
            // get returns null when no item has this ID, which the null check below handles.
            OrderItem record = (OrderItem)session.get(OrderItem.class,new Integer(getOrderItem().getOrderItemID()));
            if (null != record) {
                PropertyUtils.copyProperties(getOrderItem(),record);
            }
            // From here on the held item is the persistent record, or null if the ID had no row.
            setOrderItem(record);
        } catch(HibernateException he) {
            if(log.isErrorEnabled()) log.error("Hibernate error: " + he.toString());
            throw new DataAccessException(he);
        }
    }

    public void insertOrderItem() throws DataAccessException {
        insertOrderItem(false);
    }

    public void insertOrderItem(boolean flush) throws DataAccessException {
        Session session = getDaoFactory().startSession();
        try {
            // Deal with transient OrderDelivery object (to make sure order_id gets filled in):
            OrderDelivery od = (OrderDelivery) session.load(OrderDelivery.class, new Integer(getOrderItem().getOrderDeliveryID()));
            // session.load returns a proxy without querying; reading getOrder initializes it, so a
            // delivery ID with no row raises an ObjectNotFoundException, a HibernateException
            // caught below. The order must be set before save so the saved row carries it.
            getOrderItem().setOrder(od.getOrder());
            session.save(getOrderItem());
            if (flush) {
                // Commits only when flush is true; otherwise the new item stays pending in the
                // session for the caller to commit.
                getDaoFactory().commitTransaction();
            }
        } catch(HibernateException he) {
            if(log.isErrorEnabled()) log.error("Hibernate error: " + he.toString());
            throw new DataAccessException(he);
        }
    }

    public void updateOrderItem() throws DataAccessException {
        updateOrderItem(false);
    }

    public void updateOrderItem(boolean flush) throws DataAccessException {
        Session session = getDaoFactory().startSession();
        try {
            // Deal with transient OrderDelivery object (to make sure order_id gets filled in):
            OrderDelivery od = (OrderDelivery) session.load(OrderDelivery.class, new Integer(getOrderItem().getOrderDeliveryID()));
            // Same delivery lookup as insert, so an item moved to another delivery is updated with
            // that delivery's order.
            getOrderItem().setOrder(od.getOrder());
            session.update(getOrderItem());
            if (flush) {
                getDaoFactory().commitTransaction();
            }
        } catch(HibernateException he) {
            if(log.isErrorEnabled()) log.error("Hibernate error: " + he.toString());
            throw new DataAccessException(he);
        }
    }

    public void deleteOrderItem() throws DataAccessException {
        deleteOrderItem(false);
    }

    public void deleteOrderItem(boolean flush) throws DataAccessException {
        Session session = getDaoFactory().startSession();
        try {
            // Fetches a session-bound instance by item ID and holds it, so only the held item's ID
            // needs to be valid before calling.
            setOrderItem((OrderItem) session.load(OrderItem.class, new Integer(getOrderItem().getOrderItemID())));
            session.delete(getOrderItem());
            if (flush) {
                getDaoFactory().commitTransaction();
            }
        } catch(HibernateException he) {
            if(log.isErrorEnabled()) log.error("Hibernate error: " + he.toString());
            throw new DataAccessException(he);
        }
    }

}
